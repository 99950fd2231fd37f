/*
 * Runs the quiz screen against the three-question exam behind the first mock-exam row. txtNumber
 * shows "current|total" and is the progress signal. Helpers click, then wait for it, because
 * moving between questions goes through the backend. Reset and end-test confirm an AlertDialog.
 * Ending finishes QuizActivity and starts QuizResultActivity, and after a refresh the ended exam
 * opens its result directly. The timer test advances the main looper past MockExamActivity.time
 * seconds.
 */
package com.tormevex.cbtchildnurses;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtchildnurses.activity.MockExamActivity;
import com.tormevex.cbtchildnurses.activity.QuizActivity;
import com.tormevex.cbtchildnurses.activity.QuizResultActivity;
import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtchildnurses.fragment.FlagListFragment;
import com.tormevex.cbtmentalhealth.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizTest extends AppTest {
    private MockExamActivity exams;
    private QuizActivity quiz;

    @Before
    public void openFirstExam() throws Exception {
        exams = open(launcher(), R.id.btnMockExam);
        waitForRows(exams.findViewById(R.id.rvExam), 3);
        quiz = openRow(0);
    }

    /**
     * Waiting for "1|3" also confirms that the first of three questions has loaded.
     */
    private QuizActivity openRow(int position) throws Exception {
        RecyclerView list = exams.findViewById(R.id.rvExam);
        clickRow(list, position);
        QuizActivity opened = next(exams);
        waitFor(() -> text(opened, R.id.txtNumber).equals("1|3"));
        return opened;
    }

    /**
     * Picks an answer, presses the given navigation button (next or flag) and waits for the
     * counter to show expected.
     */
    private void answer(int button, int next, String expected) throws InterruptedException {
        quiz.findViewById(button).performClick();
        quiz.findViewById(next).performClick();
        waitFor(() -> text(quiz, R.id.txtNumber).equals(expected));
    }

    /**
     * Presses an action button and accepts its confirmation dialog through the positive button.
     */
    private void confirm(int button) {
        quiz.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The result screen starts only once the quiz finishes, so finishing is awaited before next
     * reads it; the score text fills in asynchronously.
     */
    private String score() throws Exception {
        waitFor(() -> quiz.isFinishing());
        QuizResultActivity result = next(quiz);
        waitFor(() -> !text(result, R.id.txtScore).isEmpty());
        return text(result, R.id.txtScore);
    }

    @Test
    public void answersNextFlagsAndGoesBack() throws Exception {
        assertEquals("Child Health Mock 1", text(quiz, R.id.txtHeading));
        assertEquals("60-80 bpm", text(quiz, R.id.rdbtnOne));
        assertFalse(text(quiz, R.id.txtTime).isEmpty());
        assertEquals(View.GONE, quiz.findViewById(R.id.imgPrevious).getVisibility());
        answer(R.id.rdbtnThree, R.id.imgNext, "2|3");
        // An unanswered question arrives with the radio group cleared; -1 means no button is
        // checked.
        assertEquals(-1, ((RadioGroup) quiz.findViewById(R.id.rdGroup)).getCheckedRadioButtonId());
        // Flag also advances, here from question 2 to 3, just as next does.
        quiz.findViewById(R.id.imgFlag).performClick();
        waitFor(() -> text(quiz, R.id.txtNumber).equals("3|3"));
        quiz.findViewById(R.id.imgPrevious).performClick();
        waitFor(() -> text(quiz, R.id.txtNumber).equals("2|3"));
        assertEquals(-1, ((RadioGroup) quiz.findViewById(R.id.rdGroup)).getCheckedRadioButtonId());
        quiz.findViewById(R.id.imgPrevious).performClick();
        waitFor(() -> text(quiz, R.id.txtNumber).equals("1|3"));
        // Going back restores the answer given earlier to question one, so answers are kept per
        // question.
        assertTrue(((RadioButton) quiz.findViewById(R.id.rdbtnThree)).isChecked());
    }

    @Test
    public void aFlaggedQuestionIsListedAndOpens() throws Exception {
        answer(R.id.rdbtnThree, R.id.imgFlag, "2|3");
        quiz.findViewById(R.id.imgFlagList).performClick();
        waitFor(() -> quiz.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView) instanceof FlagListFragment);
        // FlagListFragment's root view is itself the RecyclerView, hence the cast.
        RecyclerView list = (RecyclerView) quiz.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView).getView();
        waitForRows(list, 1);
        assertEquals("Question 1 What is the normal resting heart rate of a newborn?", rowText(list, 0));
        clickRow(list, 0);
        waitFor(() -> text(quiz, R.id.txtNumber).equals("1|3"));
        assertTrue(((RadioButton) quiz.findViewById(R.id.rdbtnThree)).isChecked());
        // Choosing a flagged question removes the fragment, leaving the manager with none.
        assertTrue(quiz.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void resetStartsTheExamAfresh() throws Exception {
        answer(R.id.rdbtnThree, R.id.imgNext, "2|3");
        RecyclerView.Adapter<?> before = ((RecyclerView) exams.findViewById(R.id.rvExam)).getAdapter();
        confirm(R.id.imgReset);
        waitFor(() -> quiz.isFinishing());
        // Reset finishes the quiz and reloads the exam list, seen as the adapter changing
        // identity.
        waitFor(() -> ((RecyclerView) exams.findViewById(R.id.rvExam)).getAdapter() != before);
        waitForRows(exams.findViewById(R.id.rvExam), 3);
        quiz = openRow(0);
        // Reopening after the reset shows question one with no saved answer.
        assertFalse(((RadioButton) quiz.findViewById(R.id.rdbtnThree)).isChecked());
    }

    @Test
    public void endingShowsTheScoreAndTheEndedExamOpensIt() throws Exception {
        answer(R.id.rdbtnThree, R.id.imgFlag, "2|3");
        answer(R.id.rdbtnOne, R.id.imgNext, "3|3");
        confirm(R.id.imgEndTest);
        // Question one answered with Three is right, question two with One is wrong and question
        // three is left blank, giving 1 / 3. With Three, Two, One the last test scores 3 / 3.
        assertEquals("1 / 3", score());

        RecyclerView list = exams.findViewById(R.id.rvExam);
        RecyclerView.Adapter<?> before = list.getAdapter();
        exams.findViewById(R.id.imgRefresh).performClick();
        waitFor(() -> list.getAdapter() != before);
        waitForRows(list, 3);
        clickRow(list, 0);
        QuizResultActivity result = next(exams);
        waitFor(() -> text(result, R.id.txtScore).equals("1 / 3"));
    }

    @Test
    public void theLastAnswerEndsTheExam() throws Exception {
        answer(R.id.rdbtnThree, R.id.imgNext, "2|3");
        answer(R.id.rdbtnTwo, R.id.imgNext, "3|3");
        // Answering the last question and pressing next, with no question left, ends the exam
        // without a confirmation dialog.
        quiz.findViewById(R.id.rdbtnOne).performClick();
        quiz.findViewById(R.id.imgNext).performClick();
        assertEquals("3 / 3", score());
    }

    @Test
    public void theCountdownEndsTheExamAfterTheScreenWasLeftAndResumed() throws Exception {
        // A second QuizActivity is built from the same intent so its lifecycle can be cycled
        // through pause, stop, restart and resume.
        ActivityController<QuizActivity> left = Robolectric.buildActivity(QuizActivity.class, quiz.getIntent()).setup();
        left.pause().stop().restart().start().resume();
        // MockExamActivity.time is treated as the exam length in seconds; one second beyond it
        // lets the resumed timer run out and finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MockExamActivity.time + 1));
        waitFor(() -> left.get().isFinishing());
    }

    @Test
    public void anHttpErrorIsShownAndTheLoaderCloses() throws Exception {
        AppConstants.baseUrl = backend.url() + "down/";
        quiz.findViewById(R.id.imgNext).performClick();
        waitFor(() -> "HTTP 404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The counter staying at "1|3" shows a failed request does not advance the quiz.
        assertEquals("1|3", text(quiz, R.id.txtNumber));
    }
}
