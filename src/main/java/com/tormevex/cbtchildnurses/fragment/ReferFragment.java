/*
 * Collects a friend's name, mobile and optional email and submits them as a referral tagged with
 * the name of the button that was pressed. On creation it fetches the referral button list from
 * "get_refer_button" and parses its "result" array with Gson into ExperienceModel items for the
 * list. Each row click and each of the three fixed text views call submitReferral with a button
 * name. That method validates the inputs and posts them to "submit_refer_friend". The same
 * progress loader is toggled through onStart and onStop for both requests, and a true status on
 * submit clears the form.
 */
package com.tormevex.cbtchildnurses.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevex.cbtchildnurses.Helper.JSONHelper;
import com.tormevex.cbtchildnurses.Helper.OnAsyncLoader;
import com.tormevex.cbtchildnurses.adapter.ExperienceAdapter;
import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtchildnurses.custom.BaseFragment;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ExperienceModel;
import com.tormevex.cbtmentalhealth.R;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pixplicity.easyprefs.library.Prefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFragment extends Fragment implements View.OnClickListener {

    public EditText nameInput, mobileInput, emailInput;
    public TextView cashText, voucherText, prizeText;
    public RecyclerView experienceList;
    public CircularFillableLoaders progressLoader;

    public ReferFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_refer, container, false);

        progressLoader = view.findViewById(R.id.progressView);

        nameInput = view.findViewById(R.id.edtName);
        mobileInput = view.findViewById(R.id.edtMobile);
        emailInput = view.findViewById(R.id.edtEmail);
        cashText = view.findViewById(R.id.txtCash);
        voucherText = view.findViewById(R.id.txtVoucher);
        prizeText = view.findViewById(R.id.txtPrize);
        experienceList = view.findViewById(R.id.rvExperience);

        cashText.setOnClickListener(this);
        voucherText.setOnClickListener(this);
        prizeText.setOnClickListener(this);

        // The button list is only requested when a network is available; otherwise only a toast is
        // shown and the list stays empty.
        if (isOnline(getActivity()))
            new JSONHelper(getActivity(), AppConstants.baseUrl + "get_refer_button", new HashMap<String, String>(), new OnAsyncLoader() {
                @Override
                public void onStart() {
                    progressLoader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStop() {
                    progressLoader.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing or false status leaves the list without an adapter and shows
                        // nothing.
                        if (object.has("status") && object.getBoolean("status")) {
                            Gson gson = new Gson();
                            // TypeToken keeps the generic List type so Gson can build
                            // ExperienceModel items from the JSON array.
                            Type type = new TypeToken<List<ExperienceModel>>(){}.getType();
                            ArrayList<ExperienceModel> experienceModels=gson.fromJson(object.getJSONArray("result").toString(),type);
                            // The adapter receives the listener so a row tap reports its button
                            // name back to this fragment.
                            experienceList.setAdapter(new ExperienceAdapter(experienceModels, new OnItemClickListener() {
                                @Override
                                public void onItemClicked(String btnName) {
                                    submitReferral(btnName);
                                }
                            }));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed; the list stays empty.
                        e.printStackTrace();
                    }
                }
            });
        else
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

        return view;
    }

    /**
     * Checks connectivity first, then validate, and sends nothing if either fails. The inputs are
     * sent as typed, without trimming.
     */
    private void submitReferral(String buttonName) {
        if (isOnline(getActivity())) {
            if (validate()) {
                HashMap<String, String> postParameters = new HashMap<>();
                postParameters.put("user_id", Prefs.getString("UserId", ""));
                postParameters.put("name", nameInput.getText().toString());
                postParameters.put("phone", mobileInput.getText().toString());
                postParameters.put("email", emailInput.getText().toString());
                // The server tells the referral kinds apart by this name: a row's name or the
                // tapped text view's displayed text.
                postParameters.put("button_name", buttonName);
                new JSONHelper(getActivity(), AppConstants.baseUrl + "submit_refer_friend", postParameters, new OnAsyncLoader() {
                    @Override
                    public void onStart() {
                        progressLoader.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStop() {
                        progressLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only a true status clears the form and shows the server message; a
                            // false status leaves the inputs and shows nothing.
                            if (object.has("status") && object.getBoolean("status")) {
                                clearData();
                                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
    }

    /**
     * Name and mobile are required; email may be empty, but if given it must pass isEmailValid.
     * The first failing field gets focus and returns false.
     */
    private boolean validate() {
        if (nameInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter Name", Toast.LENGTH_SHORT).show();
            nameInput.requestFocus();
        } else if (mobileInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter mobile", Toast.LENGTH_SHORT).show();
            mobileInput.requestFocus();
        } else if (!emailInput.getText().toString().isEmpty() && !BaseFragment.isEmailValid(emailInput.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter valid Customer Email", Toast.LENGTH_SHORT).show();
            emailInput.requestFocus();
        } else
            return true;
        return false;
    }

    public void clearData() {
        nameInput.setText("");
        mobileInput.setText("");
        emailInput.setText("");
    }

    /**
     * Treats "connecting" as online. Any exception, such as a null context, is caught and reported
     * as offline.
     */
    public boolean isOnline(Context context) {
        boolean online = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                online = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return online;
    }

    /**
     * Callback from the list adapter carrying the name of the button a row represents.
     */
    public interface OnItemClickListener {
        void onItemClicked(String btnName);
    }

    @Override
    public void onClick(View view) {
        // Only the three reward text views are registered here, so the cast holds and their
        // visible label becomes the button name.
        submitReferral(((TextView) view).getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
