/*
 * Lists videos from the server and gates paid videos behind Google Play in-app purchases. onCreate
 * opens a billing connection and, if online, posts the user id to the getvideo endpoint. It parses
 * the JSON into videoList and calls setAdapter. A tap on a free or already-paid video opens
 * VideoPlayActivity directly. A tap on a paid video queries its SKU details and shows the pay
 * dialog. A completed purchase reaches onPurchasesUpdated, which acknowledges it and calls
 * requestPayment. requestPayment records the payment for selectedVideo on the server and then
 * plays it. selectedVideo and skuDetails are the shared state that carries the tapped item across
 * these asynchronous steps.
 */
package com.tormevex.cbtchildnurses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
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
import com.google.android.material.snackbar.Snackbar;
import com.tormevex.cbtchildnurses.Helper.JSONHelper;
import com.tormevex.cbtchildnurses.Helper.OnAsyncLoader;
import com.tormevex.cbtchildnurses.adapter.VideoListAdapter;
import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtchildnurses.webservice.responsepojo.VideoListModel;
import com.tormevex.cbtmentalhealth.R;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the billing client's listener, so every purchase outcome from launchBillingFlow comes
 * back to onPurchasesUpdated.
 */
public class VideoListActivity extends BaseActivity implements PurchasesUpdatedListener {

    public Activity activity;
    public LinearLayout layoutMain, rootLayout, layoutNoInternet, errorLayout, emptyScreen;
    public Toolbar toolBar;
    public RecyclerView recyclerView;
    /**
     * Created in the constructor so setAdapter sees an empty list, not null, when no server result
     * was parsed.
     */
    public ArrayList<VideoListModel> videoList;

    public BillingClient billingClient;
    /**
     * Filled asynchronously by the SKU query started in setAdapter's click handler; the buy button
     * reads it later.
     */
    public SkuDetails skuDetails;
    /**
     * Set once the billing setup succeeds and never cleared, even after
     * onBillingServiceDisconnected.
     */
    public boolean billingReady = false;

    /**
     * Set on each list tap; requestPayment and the pay dialog both act on whichever video was
     * tapped last.
     */
    public VideoListModel selectedVideo;
    public CircularFillableLoaders progressView;
    public ProgressDialog progressDialog;
    public ImageView imgBack;
    public Button btnRetry;

    public VideoListActivity() {
        this.activity = this;
        this.videoList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        layoutMain = findViewById(R.id.layoutMain);
        rootLayout = findViewById(R.id.rootLayout);
        layoutNoInternet = findViewById(R.id.layoutNoInternet);
        errorLayout = findViewById(R.id.errorLayout);
        btnRetry = findViewById(R.id.btnRetry);
        toolBar = findViewById(R.id.toolBar);
        recyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.progressView);
        emptyScreen = findViewById(R.id.emptyScreen);
        imgBack = findViewById(R.id.imgBack);

        progressDialog = new ProgressDialog(VideoListActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait");


        //////////////////////////////////////Billing/////////////////////////////////////////
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The connection completes asynchronously, so taps made before setup succeeds find
        // billingReady false and skip the SKU query.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.v("XXX", "Billinng Success");
                    billingReady = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.v("XXX", "Billing Client Disconnected");
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Action Bar Start
        setSupportActionBar(toolBar);
        if (isOnline(activity)) {
            // A missing stored id is sent as an empty string.
            String user_id = Prefs.getString(AppConstants.userIdKey, "");
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            // JSONHelper drives the loader through onStart and onStop and hands the raw response
            // text to onResult.
            new JSONHelper(activity, AppConstants.baseUrl + "getvideo", map, new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    progressView.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String string) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // Without a "result" key nothing is parsed and no error layout appears;
                        // setAdapter then shows the empty screen because videoList is still empty.
                        if (jsonObject.has("result")) {
                            if ((jsonObject.has("status")) && jsonObject.getBoolean("status")) {

                                if (jsonObject.has("result")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    // Each response replaces the list rather than appending to it.
                                    videoList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        VideoListModel video = new VideoListModel();
                                        JSONObject videoJson = jsonArray.optJSONObject(i);
                                        if (videoJson.has("id"))
                                            video.setId(videoJson.getString("id"));
                                        if (videoJson.has("title"))
                                            video.setTitle(videoJson.getString("title"));
                                        if (videoJson.has("image"))
                                            video.setImage(videoJson.getString("image"));
                                        if (videoJson.has("video_id"))
                                            video.setVideo(videoJson.getString("video_id"));
                                        if (videoJson.has("price"))
                                            video.setPrice(videoJson.getString("price"));
                                        if (videoJson.has("description"))
                                            video.setDescription(videoJson.getString("description"));
                                        // A true payment flag is handled like a free video, so
                                        // tapping it plays without billing.
                                        if (videoJson.has("payment"))
                                            video.setPayment(videoJson.getBoolean("payment"));
                                        if (videoJson.has("product_id"))
                                            video.setProduct_id(videoJson.getString("product_id"));
                                            // Every entry is added even when some keys are
                                            // missing, leaving those fields unset.
                                            videoList.add(video);
                                    }
                                }
                            } else {
                                layoutMain.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        layoutMain.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    // Runs for every parsed outcome. For example, a false status hides layoutMain
                    // and shows errorLayout, then the empty list makes setAdapter show
                    // emptyScreen.
                    setAdapter();
                }
            });

        } else {
            layoutMain.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            layoutNoInternet.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recreate reruns onCreate, which repeats the connectivity check, the billing
                    // connection and the request.
                    recreate();
                }
            });
        }
    }

    /////////////////////////////////////////////Billing///////////////////////////////

    public AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * Called by the billing client after launchBillingFlow, for successes, cancellations and
     * errors alike.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Response code 0 is BillingResponseCode.OK.
        if (billingResult.getResponseCode() == 0 && list != null) {
            Log.v("XXX", "onPurchaseUpdate:: " + list.get(0).getOrderId());
            for (Purchase purchase : list) {
                try {
                    // Only purchases in the PURCHASED state are processed; pending ones fall
                    // through to the log line.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            Log.v("XXX", "isAckowledge");
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams
                                    .newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                            // Acknowledgement runs asynchronously, and requestPayment below does
                            // not wait for its result.
                            billingClient.acknowledgePurchase(params, acknowledgeListener);
                        }
                        // Relies on selectedVideo still being the video whose purchase just
                        // completed.
                        requestPayment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("XXX", "handle purchase");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.v("XXX", "If Else Error: " + billingResult.getResponseCode());

        } else {
            // Handle any other error codes.
            Log.v("XXX", "Else Error: " + billingResult.getResponseCode());
            Log.v("XXX", "Else Error: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Builds the pay dialog for one video; the buy button either records a free or paid video
     * directly or launches the Play billing flow.
     */
    private void showTestInfoDialog(final String title, final String price) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.paynow_dialog);

        final CardView cardBuy = dialog.findViewById(R.id.cardBuy);
        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final TextView txtSubtitle = dialog.findViewById(R.id.txtSubtitle);
        final TextView txtCurrency = dialog.findViewById(R.id.txtCurrency);

        final TextView txtor = dialog.findViewById(R.id.txtor);
        final TextView txtPromocode = dialog.findViewById(R.id.promocode);

        final TextView txtTermsCondition = dialog.findViewById(R.id.terms);
        final TextView txtPrivacyPolicy = dialog.findViewById(R.id.privacypolicy);


        // The promo-code option and its "or" separator are hidden in this dialog.
        txtor.setVisibility(View.GONE);
        txtPromocode.setVisibility(View.GONE);

        txtTitle.setText("" + title);
        txtSubtitle.setText("" + title);
        // The price is prefixed with a pound sign, e.g. "4.99" becomes "£4.99".
        txtCurrency.setText("" + "\u00A3" + price);


        txtTermsCondition.setPaintFlags(txtTermsCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtPrivacyPolicy.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        dialog.show();

        cardBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(activity)) {
                    dialog.dismiss();
                    // Uses the same free test as the list tap: a null, empty or "0" price, or a
                    // true payment flag, records the payment without billing.
                    if (price == null || price.isEmpty() || price.equals("0") || selectedVideo.isPayment())
                        requestPayment();
                    else {
                        Log.v("XXX", "buy clicked");
                        // The billing flow launches only after the SKU query from setAdapter has
                        // filled skuDetails. Until then, tapping Buy just dismisses the dialog.
                        if (skuDetails != null) {
                            BillingFlowParams        flowParams;// Use specific item details object
                            flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
                        }

                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(activity)) {
                    dialog.dismiss();
                    // Opens AboutActivity with a title and a page URL built from the base URL.
                    startActivity(new Intent(activity, AboutActivity.class).putExtra("Title", "Terms & Conditions").putExtra("URL", AppConstants.baseUrl + "page/term"));

                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(activity)) {
                    dialog.dismiss();
                    startActivity(new Intent(activity, AboutActivity.class).putExtra("Title", "Privacy Policy").putExtra("URL", AppConstants.baseUrl + "page/privacy"));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Posts the user id and selectedVideo's id to video_payment, then opens the player on a true
     * status. selectedVideo must be set before this is called.
     */
    public void requestPayment() {
        String user_id = Prefs.getString(AppConstants.userIdKey, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("video_id", selectedVideo.getId());
        new JSONHelper(activity, AppConstants.baseUrl + "video_payment", map, new OnAsyncLoader() {
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Both branches show the server's message in a snackbar when one is present;
                    // only a true status goes on to play the video.
                    if ((jsonObject.has("status")) && jsonObject.getBoolean("status")) {
                        if (jsonObject.has("message")) {
                            String res = jsonObject.getString("message");
                            Snackbar snackbar;
                            snackbar = Snackbar.make(rootLayout, res, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }

                        // Nothing opens when the video id is null or empty.
                        if (selectedVideo.getVideo() != null && !selectedVideo.getVideo().isEmpty()) {
                            startActivity(new Intent(VideoListActivity.this, VideoPlayActivity.class).putExtra("VideoId", selectedVideo.getVideo()));
                        }

                    } else {
                        if (jsonObject.has("message")) {
                            String res = jsonObject.getString("message");
                            Snackbar snackbar;
                            snackbar = Snackbar.make(rootLayout, res, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rebuilds the list from videoList, which this response does not modify, so
                // payment flags on screen stay as last loaded.
                setAdapter();
            }
        });


    }


    /**
     * Switches between emptyScreen and the list. When there are items, it creates a new adapter
     * whose click handler routes each tap to playback or purchase.
     */
    public void setAdapter() {
        if (videoList.size() == 0) {
            emptyScreen.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
        } else {
            emptyScreen.setVisibility(View.GONE);
            layoutMain.setVisibility(View.VISIBLE);

            VideoListAdapter adapter = new VideoListAdapter(videoList, activity, new OnClickItemListenerForVideo() {
                @Override
                public void onItemClick(VideoListModel video) {
                    selectedVideo = video;
                    // For example, a price of "0" or a true payment flag plays at once, while a
                    // price of "4.99" with payment false goes to billing.
                    if (video.getPrice() == null || video.getPrice().isEmpty() || video.getPrice().equals("0") || video.isPayment()) {
                        if (selectedVideo != null && selectedVideo.getVideo() != null && !selectedVideo.getVideo().isEmpty()) {
                            startActivity(new Intent(VideoListActivity.this, VideoPlayActivity.class).putExtra("VideoId", selectedVideo.getVideo()));
                        }
                    } else {


                        final String productId = video.getProduct_id().toLowerCase();
                        // If billing is not yet ready, no SKU query runs, but the pay dialog below
                        // still appears.
                        if (billingReady) {

                            // start to detect which products can be bought.
                            final ArrayList<String> skuList = new ArrayList<>();
                            skuList.add("" + productId);
                            Log.v("XXX", "productId: " + productId);
                            Log.v("XXX", "sku Size :-> " + skuList.size());
                            // An empty product id skips the query, so skuDetails keeps whatever it
                            // held before.
                            if (!productId.equals("")) {
                                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                                billingClient.querySkuDetailsAsync(params.build(),
                                        new SkuDetailsResponseListener() {
                                            @Override
                                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                                             List<SkuDetails> skuDetailsList) {
                                                // Only the first returned SKU is kept, since a
                                                // single product id was requested.
                                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                                    skuDetails = skuDetailsList.get(0);
                                                    Log.v("XXXX", "skuDetailsList:get:  " + skuDetailsList.get(0));
                                                }
                                            }
                                        });
                            }

                        }
                        // The dialog opens immediately, without waiting for the SKU query started
                        // above to return.
                        showTestInfoDialog(video.getTitle(), video.getPrice());
                    }
                }
            });
            // A new layout manager and adapter are attached on every call, replacing the previous
            // ones.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Callback that VideoListAdapter invokes with the tapped item.
     */
    public interface OnClickItemListenerForVideo {
        public void onItemClick(VideoListModel video);
    }

}
