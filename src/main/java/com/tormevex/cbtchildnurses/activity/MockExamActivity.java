/*
 * Lists mock exams for the signed-in user and routes a tap to the quiz, to its results, or through
 * a Google Play in-app purchase. The quiz list is reloaded by the no-argument CallService, which
 * runs from onResume, onRestart, the refresh icon and an "EndQuiz" broadcast, and whose response
 * rebuilds the adapter and its click handler. For a paid quiz the handler records the position,
 * queries Play Billing for the SKU and opens the pay dialog. A completed or already-owned purchase
 * reaches onPurchasesUpdated, which calls CallService(quizId) to record the payment on the server
 * and then opens the quiz. The pay dialog can also fetch promo codes and list them in a second
 * dialog.
 */
package com.tormevex.cbtchildnurses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tormevex.cbtchildnurses.Helper.JSONHelper;
import com.tormevex.cbtchildnurses.Helper.OnAsyncLoader;
import com.tormevex.cbtchildnurses.adapter.MockExamAdapter;
import com.tormevex.cbtchildnurses.adapter.PromoAdapter;
import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtchildnurses.webservice.CBTNursesWebService;
import com.tormevex.cbtchildnurses.webservice.RetrofitClientInstance;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.GetQuizResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.PromoListtModel;
import com.tormevex.cbtmentalhealth.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MockExamActivity extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Built and connected in Initialization; the quiz click handler queries SKUs through it, the
     * buy card launches the purchase flow and onPurchasesUpdated acknowledges purchases.
     */
    public static BillingClient billingClient;
    /**
     * Set to the tapped quiz's id on every click, whether the quiz is free, already paid or about
     * to be bought.
     */
    public static String ResetQuizId = "";
    public static MockExamActivity mockExamActivity;
    public EndQuizReceiver endQuizReceiver;
    /**
     * Filled only by the SKU details callback in the click handler; the buy card passes it to the
     * billing flow, so that query must have returned before the user taps buy.
     */
    public SkuDetails selectedSku;
    /**
     * Receives the outcome of each acknowledgement sent from onPurchasesUpdated and takes no
     * action on it.
     */
    public AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };
    /**
     * Becomes true only when billing setup reports response code 0 (OK); while false the click
     * handler skips the SKU query but still opens the pay dialog.
     */
    public boolean billingReady = false;
    /**
     * Position of the quiz being bought, read later against quizList by PaynowDialog and
     * onPurchasesUpdated.
     */
    public int selectedIndex;
    private LinearLayoutManager layoutManager;
    public MockExamAdapter quizAdapter;
    public List<GetQuizResp.Result> quizList;
    public GetQuizResp.Result selectedQuiz;
    private ImageView imgBack;
    public RecyclerView promoRecyclerView;
    private ImageView imgRefresh;
    private RecyclerView rvExam;
    private Dialog dialog;
    private String TAG = MockExamActivity.class.getName();
    public PromoAdapter promoAdapter;
    /**
     * Set from the first quiz's time field each time a non-empty list arrives.
     */
    public static long time;
    /**
     * Static, so the last fetched promo codes stay in place until a successful fetch replaces
     * them.
     */
    public static ArrayList<PromoListtModel.Result> promoCodes = new ArrayList<>();

    @Override
    public void showToast(String str) {
        // Surrounding whitespace is trimmed, so server messages with padding or trailing newlines
        // display cleanly.
        Toast.makeText(this, str.trim(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Response code 0 means OK. Only entries in purchase state 1 (PURCHASED) are handled, so
     * pending purchases are skipped. Each entry is wrapped in its own try, so one failing entry
     * does not stop the rest.
     */
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        Purchase purchase;
        if (billingResult.getResponseCode() == 0 && list != null) {
            Iterator<Purchase> it = list.iterator();
            while (it.hasNext()) {
                try {
                    purchase = it.next();
                    if (purchase.getPurchaseState() == 1) {
                        if (!purchase.isAcknowledged()) {
                            // Only unacknowledged purchases are acknowledged; the payment call
                            // below still runs for already-acknowledged ones.
                            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), this.acknowledgeListener);
                        }
                        // Runs once for every purchased entry in the list, each time with the id
                        // of the quiz at selectedIndex, not an id taken from the purchase itself.
                        CallService("" + quizList.get(selectedIndex).getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.getResponseCode() != 1 && billingResult.getResponseCode() == 7) {
            // item already owned: register the payment for the selected quiz
            CallService(quizList.get(selectedIndex).getId());
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-back animation after the activity has started finishing.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mock_exam);
        // Static handle to the most recently created instance.
        mockExamActivity = this;
        Initialization();
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in Initialization.
        unregisterReceiver(this.endQuizReceiver);
    }

    public void onRestart() {
        // When the activity returns from the background, onRestart runs before onResume, so this
        // request goes out without the loader, followed by the one onResume sends.
        CallService();
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
        if (isOnline(this)) {
            // The loader is not cancelable; only the callbacks in CallService dismiss it.
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void setupRecyclerView() {
        this.layoutManager = new LinearLayoutManager(this);
        // Marks the list's size as independent of its adapter contents, which lets RecyclerView
        // skip some layout passes.
        this.rvExam.setHasFixedSize(true);
        this.rvExam.setLayoutManager(this.layoutManager);
    }

    public void CallService() {
        CBTNursesWebService api = RetrofitClientInstance.createService(CBTNursesWebService.class);
        // The stored user id is sent as is; if none is stored, an empty string is sent.
        Call<GetQuizResp> call = api.getQuizList("" + Prefs.getString("UserId", ""));
        call.enqueue(new Callback<GetQuizResp>() {
            @Override
            public void onResponse(Call<GetQuizResp> call, Response<GetQuizResp> response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A missing body, for example on an HTTP error status, is turned into an
                // HttpException and sent through onFailure, which dismisses the loader and shows
                // the message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    // An empty result leaves the previous adapter and time value in place and only
                    // dismisses the loader.
                    if (response.body().getResult().size() > 0) {
                        quizList = response.body().getResult();
                        // The adapter and its click handler are rebuilt on every non-empty reload,
                        // so the handler always reads the newest quizList.
                        quizAdapter = new MockExamAdapter(MockExamActivity.this, quizList, new OnClickItemListenerForQuiz() {
                            public void onItemClick(GetQuizResp.Result result, int position) {
                                selectedQuiz = result;
                                // A quiz is treated as free or unlocked when its price is null,
                                // empty or exactly "0", or when payment is already recorded. For
                                // example, price "0" opens directly, while price "4.99" with
                                // payment false goes to the purchase path.
                                if (result.getPrice() == null || result.getPrice().isEmpty() || result.getPrice().equals("0") || MockExamActivity.this.selectedQuiz.getPayment()) {
                                    ResetQuizId = "" + result.getId();
                                    // Finished mock tests open the result screen instead of
                                    // restarting the quiz.
                                    if (result.getEndMockTest()) {
                                        startActivity(new Intent(getApplicationContext(), QuizResultActivity.class).putExtra("QuizId", "" + result.getId()));
                                        return;
                                    }
                                    startActivity(new Intent(getApplicationContext(), QuizActivity.class).putExtra("QuizId", "" + result.getId()));
                                    return;
                                }
                                selectedIndex = position;
                                ResetQuizId = "" + result.getId();
                                // Lowercased before use as the Play product id.
                                String productId = result.getProductId().toLowerCase();
                                if (billingReady) {
                                    ArrayList<String> skuList = new ArrayList<>();
                                    skuList.add("" + productId);
                                    Log.v("XXX", "productId: " + productId);
                                    Log.v("XXX", "" + skuList.size());
                                    // An empty product id skips the query, so selectedSku keeps
                                    // whatever value it held before.
                                    if (!productId.equals("")) {
                                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                                // Only the first returned SKU is kept, since exactly
                                                // one id is requested.
                                                if (list.size() > 0) {
                                                    selectedSku = list.get(0);
                                                    Log.v("XXXX", "skuDetailsList:get:  " + list.get(0));
                                                    return;
                                                }
                                                Log.i(TAG, "product id empty");
                                            }
                                        });
                                    }
                                }
                                // Shown straight away without waiting for the SKU query, which
                                // completes asynchronously.
                                PaynowDialog(selectedIndex);
                            }
                        });
                        rvExam.setAdapter(quizAdapter);
                        // Long.parseLong accepts only a plain integer string, such as "3600".
                        time = Long.parseLong(response.body().getResult().get(0).getTime());
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Log.v("XXX", "" + response.body().getMessage());
                    showToast("" + response.body().getMessage());
                }
            }

            // Also reached from onResponse when the body is null.
            public void onFailure(Call<GetQuizResp> call, Throwable th) {
                dialog.dismiss();
                Log.v("XXX", "" + th);
                showToast("" + th.getMessage());
            }
        });
    }

    public void Initialization() {
        this.endQuizReceiver = new EndQuizReceiver();
        // Receiver lives for the whole activity and is removed in onDestroy.
        registerReceiver(this.endQuizReceiver, new IntentFilter("EndQuiz"));
        this.dialog = new Dialog(this, R.style.mytheme);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.loader);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses cannot close the loader, so it stays up until a network callback dismisses
        // it.
        this.dialog.setCancelable(false);
        this.imgBack = findViewById(R.id.imgBack);
        this.imgRefresh = findViewById(R.id.imgRefresh);
        this.rvExam = findViewById(R.id.rvExam);
        setupRecyclerView();
        // Purchase updates from this client are delivered to this activity's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingServiceDisconnected() {
                Log.v("XXX", "Billing Client Disconnected");
            }

            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other setup code leaves billingReady false; nothing here retries the
                // connection after a disconnect.
                if (billingResult.getResponseCode() == 0) {
                    Log.v("XXX", "Billinng Success");
                    MockExamActivity.this.billingReady = true;
                }
            }
        });
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.imgRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CallService();
            }
        });
    }

    public void CallService(String quizId) {
        this.dialog.show();
        // Sends the stored user id and the quiz id to the payment endpoint, and shows the loader
        // for the duration of the call.
        RetrofitClientInstance.createService(CBTNursesWebService.class).payment("" + Prefs.getString("UserId", ""), "" + quizId).enqueue(new Callback<ForgotPassResp>() {
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                dialog.dismiss();
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On success the quiz opens with the same id that was registered; on a false
                // status only the server message is shown.
                if (response.body().getStatus()) {
                    showToast("" + response.body().getMessage());
                    startActivity(new Intent(MockExamActivity.this, QuizActivity.class).putExtra("QuizId", "" + quizId));
                    return;
                }
                showToast("" + response.body().getMessage());
            }

            public void onFailure(Call<ForgotPassResp> call, Throwable th) {
                dialog.dismiss();
                showToast("" + th.getMessage());
            }
        });
    }

    public void PaynowDialog(int i) {
        // Built fresh for each tap, so its listeners capture the current dialog instance.
        final Dialog payDialog = new Dialog(this);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payDialog.setCancelable(true);
        payDialog.setContentView(R.layout.paynow_dialog);
        CardView cardBuy = payDialog.findViewById(R.id.cardBuy);
        TextView txtTitle = payDialog.findViewById(R.id.txtTitle);
        TextView txtSubtitle = payDialog.findViewById(R.id.txtSubtitle);
        TextView txtCurrency = payDialog.findViewById(R.id.txtCurrency);
        TextView txtPromocode = payDialog.findViewById(R.id.promocode);
        txtTitle.setText("" + quizList.get(i).getTitle());
        // The subtitle is filled with the quiz title as well.
        txtSubtitle.setText("" + quizList.get(i).getTitle());
        // The price string is prefixed with a pound sign as received, e.g. "4.99" becomes "£4.99".
        txtCurrency.setText("£" + quizList.get(i).getPrice());
        txtPromocode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                payDialog.dismiss();
                // The fetch is asynchronous, and applypromodialog runs at once and assigns
                // promoRecyclerView before the result reaches setAdapter.
                getPromocode();
                applypromodialog();

            }
        });
        cardBuy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Uses the SKU stored by the most recent details query.
                BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(selectedSku).build();

                // Replaces the activity's current intent with an empty one before the purchase
                // screen opens.
                setIntent(new Intent());
                MockExamActivity.billingClient.launchBillingFlow((Activity) MockExamActivity.this, build);
                payDialog.dismiss();
            }
        });
        payDialog.show();
    }

    /**
     * Called by MockExamAdapter with the tapped quiz and its list position.
     */
    public interface OnClickItemListenerForQuiz {
        void onItemClick(GetQuizResp.Result result, int position);
    }

    /**
     * Listens for the "EndQuiz" broadcast and reloads the quiz list so finished or paid states
     * show up.
     */
    public final class EndQuizReceiver extends BroadcastReceiver {
        private EndQuizReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action; the check repeats it inside the receiver.
            if (intent.getAction().equals("EndQuiz")) {
                CallService();
            }
        }
    }

    private void applypromodialog() {
        final Dialog promoDialog = new Dialog(this);
        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promoDialog.setCancelable(true);
        promoDialog.setContentView(R.layout.promo_dialog);

        promoDialog.show();
        // setAdapter fills this view once promo codes arrive, so it must be assigned before the
        // fetch returns.
        promoRecyclerView = promoDialog.findViewById(R.id.recyclerViewpromo);
    }

    private void getPromocode() {
        // The stored user id is posted as "user_id"; if none is stored, an empty string is posted.
        String userId = Prefs.getString("UserId","");
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        Log.d("user",userId);
        new JSONHelper(MockExamActivity.this, AppConstants.baseUrl + "get_promocode", params, new OnAsyncLoader() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    Log.e("promo result", result);


                    // The list is replaced only when both keys are present and status is true;
                    // otherwise the earlier static contents remain and setAdapter shows those.
                    if (json.has("result") && json.has("status")) {
                        if (json.getBoolean("status") && json.has("result")) {
                            JSONArray jsonArray = json.getJSONArray("result");
                            promoCodes = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each field is copied only when its key exists, so missing
                                    // keys leave that field unset on the model.
                                    PromoListtModel.Result promoCodeResult = new PromoListtModel.Result();
                                JSONObject promoJson = jsonArray.optJSONObject(i);
                                    if (promoJson.has("promocode_id"))
                                        promoCodeResult.setPromocode_id(promoJson.getString("promocode_id"));
                                    if (promoJson.has("promocode"))
                                        promoCodeResult.setPromocode(promoJson.getString("promocode"));
                                    if (promoJson.has("status"))
                                        promoCodeResult.setStatus(promoJson.getString("status"));
                                    if (promoJson.has("user_id"))
                                        promoCodeResult.setUser_id(promoJson.getString("user_id"));
                                    promoCodes.add(promoCodeResult);
                                }
                                Log.d("xxx", String.valueOf(promoCodes.size()));

                            }
                        }

                    // Runs after any JSON that parses, so a false status still ends with either
                    // the old list or the "no promocodes" toast.
                    setAdapter();

                } catch (JSONException e) {
                    // A malformed response skips setAdapter and shows the parser's message
                    // instead.
                    e.printStackTrace();
                    Log.d("promomsg",e.getMessage());
                    Toast.makeText(MockExamActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStop() {

            }
        });
    }

    private void setAdapter() {
        // An empty list gives a toast and leaves the promo dialog open with no adapter.
        if (promoCodes.size() == 0) {
            Toast.makeText(this, "Right now no promocodes available for you." , Toast.LENGTH_SHORT).show();
        } else {
            promoAdapter = new PromoAdapter(this, promoCodes);
            // Reusing this field does not disturb rvExam, which keeps its own reference to the
            // manager it was given.
            layoutManager = new LinearLayoutManager(this);
            promoRecyclerView.setLayoutManager(layoutManager);
            promoRecyclerView.setHasFixedSize(true);
            promoRecyclerView.setAdapter(promoAdapter);
        }
    }

}
