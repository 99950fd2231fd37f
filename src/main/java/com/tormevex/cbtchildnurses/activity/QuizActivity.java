/*
 * Runs a timed, server-driven quiz screen that shows one question at a time. Each question, its
 * four answer choices and the user's saved choice come from web service calls. A countdown started
 * in Initialization shows the time left and ends the quiz when it runs out. The next, flag,
 * previous and flag-list actions each send a request and redraw the same views from the reply,
 * while QuizId, QuestionId, CorrectAns, LastAnsId and Answer carry state from one reply into the
 * next request. Ending the quiz opens the result screen; resetting broadcasts an "EndQuiz" action
 * and closes this one.
 */
package com.tormevex.cbtchildnurses.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevex.cbtchildnurses.adapter.FlagAdapter;
import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtchildnurses.fragment.FlagListFragment;
import com.tormevex.cbtchildnurses.webservice.CBTNursesWebService;
import com.tormevex.cbtchildnurses.webservice.RetrofitClientInstance;
import com.tormevex.cbtchildnurses.webservice.responsepojo.BackQuestionResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.EndQuizResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.GetQuestionResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.SubmitQuestionResp;
import com.tormevex.cbtmentalhealth.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements the flag list callback so that a question picked in FlagListFragment is loaded on
 * this screen.
 */
public class QuizActivity extends BaseActivity implements FlagAdapter.OnFlagReturnListener {

    /**
     * Choice sent with the next submit: "1" to "4" after a radio click, otherwise whatever
     * selected-answer text the last reply held.
     */
    private String Answer = "";
    /**
     * QuizId, QuestionId and CorrectAns are copied from each reply and sent back unchanged by
     * NextQuestion.
     */
    private String QuizId = "";
    private String QuestionId = "";
    private String CorrectAns = "";
    /**
     * Key sent to backQuestion to fetch the earlier question; an empty value hides the previous
     * button. onFlagReturnClicked overwrites it with a flag id.
     */
    private String LastAnsId = "";
    private TextView txtQuestion, txtTime, txtNumber, txtHeading;
    private ImageView imgPrevious, imgEndTest, imgNext, imgReset, imgBack, imgFlag, imgFlagList;
    private CountDownTimer timer;
    /**
     * Milliseconds left when the timer label last changed; EndQuiz sends it as whole seconds. It
     * is null until the first tick that updates the label.
     */
    public Long remainingTime;

    private RadioButton rdbtnOne, rdbtnTwo, rdbtnThree, rdbtnFour;
    private RadioGroup rdGroup;
    /**
     * Loading overlay shown before requests and dismissed on every reply and failure path.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal must be requested before setContentView, because Android rejects window
        // feature requests once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiz);
        Initialization();
    }


    /**
     * True from the first tick and set back to false in onFinish.
     */
    private boolean isTimerRunning = false;
    /**
     * Splits a second count into hours, minutes and seconds without zero padding. For 3725: days
     * 0, hours 1, minutes 62 - 60 = 2, seconds 3725 - 3720 = 5, giving "1 : 2 : 5". Whole days are
     * subtracted from the hours but not printed, so 90000 seconds shows "1 : 0 : 0".
     */
    public static String calculateTime(long seconds) {
        int day = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) - (day * 24);
        long minute = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
        long second = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
        return hours + " : " + minute + " : " + second;
    }


    /**
     * Sets up the loader, views, timer and click handlers, then loads the first question. It runs
     * from onCreate after the layout is set, which findViewById needs.
     */
    public void Initialization() {

        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot dismiss the loader, so the user cannot act while a
        // request is in flight.
        dialog.setCancelable(false);

        imgPrevious = findViewById(R.id.imgPrevious);
        imgNext = findViewById(R.id.imgNext);
        imgBack = findViewById(R.id.imgBack);
        imgReset = findViewById(R.id.imgReset);
        imgEndTest = findViewById(R.id.imgEndTest);
        imgFlag = findViewById(R.id.imgFlag);
        imgFlagList = findViewById(R.id.imgFlagList);

        rdGroup = findViewById(R.id.rdGroup);
        txtQuestion = findViewById(R.id.txtQuestion);
        txtTime = findViewById(R.id.txtTime);
        txtNumber = findViewById(R.id.txtNumber);
        txtHeading = findViewById(R.id.txtHeading);
        rdbtnOne = findViewById(R.id.rdbtnOne);
        rdbtnTwo = findViewById(R.id.rdbtnTwo);
        rdbtnThree = findViewById(R.id.rdbtnThree);
        rdbtnFour = findViewById(R.id.rdbtnFour);

        // One-element array so the anonymous timer can update the last shown second, since a
        // captured local must be final.
        final int[] seconds = {0};
        // MockExamActivity.time is treated as seconds, and a tick arrives every 100 ms.
        timer = new CountDownTimer(MockExamActivity.time * 1000L, 100) {
            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
                float left = ((float) millisUntilFinished) / 1000;

               // only refresh the label when the whole second changes
               if (Math.round(left) != seconds[0]) {
                   // Example: at 59,449 ms left, left is 59.449 and rounds to 59. If 60 was last
                   // shown, the label and remainingTime update, and later ticks that still round
                   // to 59 are skipped.
                   seconds[0] = Math.round(left);
                   txtTime.setText("" + calculateTime(seconds[0]));
                   remainingTime = millisUntilFinished;

               }
            }

            // Fires when time runs out. When offline, only a toast appears and the quiz is not
            // ended here.
            public void onFinish() {
                isTimerRunning = false;

                    txtTime.setText("0 Seconds Left");

                    if (isOnline(QuizActivity.this)){
                        timer.cancel();
                        // EndQuiz does not show the loader itself, so each caller shows it first.
                        dialog.show();
                        EndQuiz();
                    } else {
                        showToast("Please Check Your Internet Connection.");
                    }

            }

        }.start();
        timer.start();

        // Uses the same path as the system back button, including the slide animation.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Asks for confirmation before ending. When offline, no dialog appears.
        imgEndTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(QuizActivity.this);

                    alert.setMessage("Are you sure you want to end quiz?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QuizActivity.this.dialog.show();
                                    EndQuiz();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            });


                    AlertDialog confirmDialog = alert.create();
                    // Shows the dialog only while the activity is not finishing, since a dialog
                    // needs a live activity window.
                    if (!QuizActivity.this.isFinishing()) {
                        confirmDialog.show();
                    }

                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        // Reset confirmation. A successful reset closes this screen instead of reloading a
        // question.
        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(QuizActivity.this);

                    alert.setMessage("Are you sure you want to reset exam?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QuizActivity.this.dialog.show();
                                    ResetQuiz();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            });


                    AlertDialog confirmDialog = alert.create();
                    if (!QuizActivity.this.isFinishing()) {
                        confirmDialog.show();
                    }

                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }


        });

        // Submits the current answer with flag "0", and the reply carries the next question.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {

                    dialog.show();
                    NextQuestion("0");
                } else {
                    showToast("Please Check Your Internet Connection.");
                }

            }
        });

        // Loads the question keyed by LastAnsId. This button is visible only when that key is
        // non-empty.
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    dialog.show();
                    PreviousQuestion();
                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        // Sends the same submit as next but with flag "1", so the current question is marked as
        // flagged as the quiz moves on.
        imgFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    dialog.show();
                    NextQuestion("1");
                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });


        // Shows the flagged-question list for the current QuizId. It is added to the back stack,
        // so back, or a pick through onFlagReturnClicked, pops it.
        imgFlagList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragmentContainerView, FlagListFragment.newInstance(QuizId))
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Each choice only records its number; nothing is sent until next or flag is tapped.
        rdbtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answer = "1";
            }
        });

        rdbtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answer = "2";
            }
        });


        rdbtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answer = "3";
            }
        });


        rdbtnFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answer = "4";
            }
        });


        // First question load. When offline, the screen stays empty while the timer keeps running.
        if (isOnline(this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }


    }

    /**
     * Fetches the current question for the quiz id from the intent extra and the stored user id,
     * with the third argument sent empty. The reply fills the shared fields and views that the
     * next, previous and end calls depend on.
     */
    public void CallService() {
        // Clears the old choice so that a reply with no saved answer shows nothing checked.
        rdGroup.clearCheck();

        CBTNursesWebService api = RetrofitClientInstance.createService(CBTNursesWebService.class);
        Call<GetQuestionResp> call = api.getQuestions("" + getIntent().getStringExtra("QuizId"), "" + Prefs.getString("UserId", ""), "");

        call.enqueue(new Callback<GetQuestionResp>() {
            @Override
            public void onResponse(Call<GetQuestionResp> call, Response<GetQuestionResp> response) {

                // A missing body, as with an error status, is routed to onFailure so the loader
                // closes and a message is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A false status only closes the loader and leaves the earlier question on screen
                // with no message.
                if (response.body().getStatus()) {
                    dialog.dismiss();


                    QuizId = "" + response.body().getQuizId();
                    Log.v("XXXX","QuizId:getQues: "+QuizId);
                    QuestionId = "" + response.body().getQuestionId();
                    CorrectAns = "" + response.body().getCurrect();
                    LastAnsId = "" + response.body().getLastAnsId();
                    Answer = "" + response.body().getSelectedAns();

                    txtQuestion.setText("" + response.body().getQuestion().trim());
                    rdbtnOne.setText("" + response.body().getAns1());
                    rdbtnTwo.setText("" + response.body().getAns2());
                    rdbtnThree.setText("" + response.body().getAns3());
                    rdbtnFour.setText("" + response.body().getAns4());
                    txtHeading.setText("" + response.body().getQuizTitle());
                    // Shows position over total, such as "5|40".
                    txtNumber.setText("" + response.body().getSNo() + "|" + response.body().getTotalCount());

                    // Restores the saved choice. Any other value leaves all four unchecked,
                    // because the group was cleared before the request.
                    if (response.body().getSelectedAns().equals("1")) {
                        rdbtnOne.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("2")) {
                        rdbtnTwo.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("3")) {
                        rdbtnThree.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("4")) {
                        rdbtnFour.setChecked(true);
                    }

                    // On the last question the quiz is ended at once, which opens the result
                    // screen on success. The next button is hidden either way.
                    if (response.body().getIsLast()) {
                        if (isOnline(QuizActivity.this)) {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                    }

                    // An empty last-answer id means there is no question before this one.
                    if (response.body().getLastAnsId().length() != 0) {
                        imgPrevious.setVisibility(View.VISIBLE);
                    } else {
                        imgPrevious.setVisibility(View.GONE);
                    }

                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetQuestionResp> call, Throwable t) {
                dialog.dismiss();
                // For a missing body this is the HttpException message, which carries the HTTP
                // status code.
                Log.v("XXX", t + "");
                QuizActivity.this.showToast("" + t.getMessage());
            }
        });

    }

    /**
     * Loads the question identified by LastAnsId, which holds the previous answer's id after a
     * normal reply or a flag id from onFlagReturnClicked. The reply is handled the same way as in
     * CallService.
     */
    public void PreviousQuestion() {
        rdGroup.clearCheck();
        CBTNursesWebService api = RetrofitClientInstance.createService(CBTNursesWebService.class);
        Call<BackQuestionResp> call = api.backQuestion("" + LastAnsId, "" + Prefs.getString("UserId", ""));

        call.enqueue(new Callback<BackQuestionResp>() {
            @Override
            public void onResponse(Call<BackQuestionResp> call, Response<BackQuestionResp> response) {

                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    dialog.dismiss();

                    QuizId = "" + response.body().getQuizId();
                    QuestionId = "" + response.body().getQuestionId();
                    CorrectAns = "" + response.body().getCurrect();
                    LastAnsId = "" + response.body().getLastAnsId();
                    Answer = "" + response.body().getSelectedAns();

                    txtQuestion.setText("" + response.body().getQuestion().trim());
                    rdbtnOne.setText("" + response.body().getAns1());
                    rdbtnTwo.setText("" + response.body().getAns2());
                    rdbtnThree.setText("" + response.body().getAns3());
                    rdbtnFour.setText("" + response.body().getAns4());
                    txtHeading.setText("" + response.body().getQuizTitle());
                    txtNumber.setText("" + response.body().getSNo() + "|" + response.body().getTotalCount());

                    if (response.body().getSelectedAns().equals("1")) {
                        rdbtnOne.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("2")) {
                        rdbtnTwo.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("3")) {
                        rdbtnThree.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("4")) {
                        rdbtnFour.setChecked(true);
                    } else {
                        rdbtnOne.setChecked(false);
                        rdbtnTwo.setChecked(false);
                        rdbtnThree.setChecked(false);
                        rdbtnFour.setChecked(false);
                    }



                    if (response.body().getIsLast()) {
                        if (isOnline(QuizActivity.this)) {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                    }

                    if (response.body().getLastAnsId().length() != 0) {
                        imgPrevious.setVisibility(View.VISIBLE);
                    } else {
                        imgPrevious.setVisibility(View.GONE);
                    }

                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BackQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", t + "");
                QuizActivity.this.showToast("" + t.getMessage());
            }
        });

    }

    /**
     * Sends the user id, the stored QuizId, QuestionId, CorrectAns and Answer, plus the flag value
     * "0" or "1". The reply is the question to show next, and it replaces all of those fields.
     */
    public void NextQuestion(String isflaged) {
        // clearCheck fires no click listeners, so Answer still holds the choice sent below.
        rdGroup.clearCheck();
        CBTNursesWebService api = RetrofitClientInstance.createService(CBTNursesWebService.class);
        Call<SubmitQuestionResp> call = api.submitQuestion("" + Prefs.getString("UserId", ""),
                "" + QuizId,
                "" + QuestionId,
                "" + CorrectAns,
                "" + Answer, isflaged);

        call.enqueue(new Callback<SubmitQuestionResp>() {
            @Override
            public void onResponse(Call<SubmitQuestionResp> call, Response<SubmitQuestionResp> response) {

                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    dialog.dismiss();

                    QuizId = "" + response.body().getQuizId();
                    QuestionId = "" + response.body().getQuestionId();
                    CorrectAns = "" + response.body().getCurrect();
                    LastAnsId = "" + response.body().getLastAnsId();
                    Answer = "" + response.body().getSelectedAns();

                    txtQuestion.setText("" + response.body().getQuestion().trim());
                    rdbtnOne.setText("" + response.body().getAns1());
                    rdbtnTwo.setText("" + response.body().getAns2());
                    rdbtnThree.setText("" + response.body().getAns3());
                    rdbtnFour.setText("" + response.body().getAns4());
                    txtHeading.setText("" + response.body().getQuizTitle());
                    txtNumber.setText("" + response.body().getSNo() + "|" + response.body().getTotalCount());

                    if (response.body().getSelectedAns().equals("1")) {
                        rdbtnOne.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("2")) {
                        rdbtnTwo.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("3")) {
                        rdbtnThree.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("4")) {
                        rdbtnFour.setChecked(true);
                    } else {
                        rdbtnOne.setChecked(false);
                        rdbtnTwo.setChecked(false);
                        rdbtnThree.setChecked(false);
                        rdbtnFour.setChecked(false);
                    }




                    // Handles the last question the same way as CallService: it ends the quiz and
                    // hides next.
                    if (response.body().getIsLast()) {
                        if (isOnline(QuizActivity.this)) {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                    }

                    if (response.body().getLastAnsId().length() != 0) {
                        imgPrevious.setVisibility(View.VISIBLE);
                    } else {
                        imgPrevious.setVisibility(View.GONE);
                    }

                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SubmitQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", t + "");
                QuizActivity.this.showToast("" + t.getMessage());
            }
        });

    }

    /**
     * Ends the quiz using MockExamActivity.ResetQuizId rather than QuizId, and sends the remaining
     * time in whole seconds; for example, 125,400 ms gives "125". On success it shows the server
     * message, opens QuizResultActivity and finishes this screen.
     */
    public void EndQuiz() {
        CBTNursesWebService api = RetrofitClientInstance.createService(CBTNursesWebService.class);
        Call<EndQuizResp> call = api.endQuiz("" + MockExamActivity.ResetQuizId, "" + Prefs.getString("UserId", ""), "" + (remainingTime / 1000));

        call.enqueue(new Callback<EndQuizResp>() {
            @Override
            public void onResponse(Call<EndQuizResp> call, Response<EndQuizResp> response) {

                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    dialog.dismiss();
                    QuizActivity.this.showToast("" + response.body().getMessage());
                    startActivity(new Intent(QuizActivity.this, QuizResultActivity.class));
                    overridePendingTransition(R.anim.enter_from_right,
                            R.anim.exit_in_left);
                    // Finishing removes the quiz from the back stack, so pressing back on the
                    // results does not return here.
                    finish();

                } else {
                    // A false status closes the loader and keeps the quiz open.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EndQuizResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", t + "");
                QuizActivity.this.showToast("" + t.getMessage());
            }
        });

    }

    /**
     * Asks the server to reset the quiz for MockExamActivity.ResetQuizId. Only the status and
     * message of the reply are used.
     */
    public void ResetQuiz() {
        CBTNursesWebService api = RetrofitClientInstance.createService(CBTNursesWebService.class);
        Call<ForgotPassResp> call = api.resetQuiz("" + Prefs.getString("UserId", ""), "" + MockExamActivity.ResetQuizId);

        call.enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {

                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    dialog.dismiss();
                    QuizActivity.this.showToast("" + response.body().getMessage());
                    Intent i = new Intent();
                    // Broadcasts the "EndQuiz" action for any registered receiver, then closes
                    // this screen.
                    i.setAction("EndQuiz");
                    sendBroadcast(i);
                    finish();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", t + "");
                QuizActivity.this.showToast("" + t.getMessage());
            }
        });

    }


    /**
     * Pops a shown FlagListFragment first if there is one, otherwise leaves the screen, and then
     * plays the reverse slide animation.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left,
                R.anim.exit_in_right);
    }

    /**
     * Stops the countdown so that ticks and onFinish do not run against a destroyed screen.
     */
    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Called when a flagged question is picked. It acts only when the first fragment is the
     * FlagListFragment: it pops the list, then sets LastAnsId to the flag id before
     * PreviousQuestion, which reads that field as its request key.
     */
    @Override
    public void onFlagReturnClicked(String flagId) {
        if (getSupportFragmentManager().getFragments().get(0) instanceof FlagListFragment){
            onBackPressed();
            LastAnsId = flagId + "";
            if (isOnline(QuizActivity.this)) {
                dialog.show();
                PreviousQuestion();
            } else {
                showToast("Please Check Your Internet Connection.");
            }
        }
    }
}
