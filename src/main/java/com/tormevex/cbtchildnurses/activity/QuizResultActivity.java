/*
 * Fetches one quiz result from quiz_result for the stored user and shows it as correct over total,
 * or shows a toast when the call or the server reports failure. The quiz id comes from a static
 * field of MockExamActivity, so that field must be set before this screen opens.
 */
package com.tormevex.cbtchildnurses.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtchildnurses.webservice.CBTNursesWebService;
import com.tormevex.cbtchildnurses.webservice.RetrofitClientInstance;
import com.tormevex.cbtchildnurses.webservice.responsepojo.QuizResultResp;
import com.tormevex.cbtmentalhealth.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/** The score of the quiz MockExamActivity.ResetQuizId names. */
public class QuizResultActivity extends BaseActivity {
    private TextView txtScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        txtScore = findViewById(R.id.txtScore);
        // "UserId" is the key AppConstants.userIdKey holds; with nothing stored, the user id is
        // sent as an empty string.
        RetrofitClientInstance.createService(CBTNursesWebService.class)
                .getResult("" + MockExamActivity.ResetQuizId, "" + Prefs.getString("UserId", ""))
                .enqueue(new Callback<QuizResultResp>() {
                    @Override
                    public void onResponse(Call<QuizResultResp> call, Response<QuizResultResp> response) {
                        // A response without a parsed body, such as an HTTP error, is routed
                        // through onFailure so that both kinds of failure end in the same toast.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (response.body().getStatus()) {
                            // For example, correct "7" and total "10" show as "7 / 10".
                            txtScore.setText(response.body().getCorrect() + " / " + response.body().getTotal());
                        } else {
                            showToast("" + response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<QuizResultResp> call, Throwable t) {
                        showToast("" + t.getMessage());
                    }
                });
    }
}
