/*
 * Built through newInstance, which stores the quiz id in the arguments. onCreateView returns a
 * bare RecyclerView at once and fills it when flag_list answers for that quiz and the stored user.
 * The adapter's listener is the host activity, so whatever hosts this fragment must implement
 * FlagAdapter.OnFlagReturnListener.
 */
package com.tormevex.cbtchildnurses.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtchildnurses.adapter.FlagAdapter;
import com.tormevex.cbtchildnurses.custom.BaseFragment;
import com.tormevex.cbtchildnurses.webservice.CBTNursesWebService;
import com.tormevex.cbtchildnurses.webservice.RetrofitClientInstance;
import com.tormevex.cbtchildnurses.webservice.responsepojo.FlagListResp;
import com.tormevex.cbtmentalhealth.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/** The user's flagged questions of a quiz; a tap hands the flagged answer's id to the host activity. */
public class FlagListFragment extends BaseFragment {

    /**
     * The quiz id travels in the arguments so that a fragment the system recreates still finds it;
     * a fragment built with its constructor has null arguments, and onCreateView then fails.
     */
    public static FlagListFragment newInstance(String quizId) {
        FlagListFragment fragment = new FlagListFragment();
        Bundle args = new Bundle();
        args.putString("QuizId", quizId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_flag_list is the RecyclerView itself, hence the cast and returning
        // it as the whole view.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_flag_list, container, false);
        RetrofitClientInstance.createService(CBTNursesWebService.class)
                .getFlagList("" + getArguments().getString("QuizId"), "" + Prefs.getString("UserId", ""))
                .enqueue(new Callback<FlagListResp>() {
                    @Override
                    public void onResponse(Call<FlagListResp> call, Response<FlagListResp> response) {
                        // A missing body goes through onFailure, so it shows the HTTP error's
                        // message like any other failure.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (response.body().getStatus()) {
                            // This cast throws ClassCastException if the host activity does not
                            // implement the listener.
                            recyclerView.setAdapter(new FlagAdapter(response.body().getResult(), (FlagAdapter.OnFlagReturnListener) getActivity()));
                        } else {
                            showToast("" + response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<FlagListResp> call, Throwable t) {
                        showToast("" + t.getMessage());
                    }
                });
        return recyclerView;
    }
}
