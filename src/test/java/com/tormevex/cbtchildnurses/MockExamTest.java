/*
 * Exercises the mock exam list against the test backend. The list loads over HTTP into rvExam.
 * Free rows open QuizActivity with their id, and unpaid rows open a payment dialog. Billing
 * results are fed straight into onPurchasesUpdated. Failure paths come from changing the stored
 * user id, which the backend answers with "User not found", or from pointing AppConstants.baseUrl
 * at a path that answers 404. Each test starts from launcher() and waits for the asynchronous load
 * before interacting.
 */
package com.tormevex.cbtchildnurses;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtchildnurses.activity.MockExamActivity;
import com.tormevex.cbtchildnurses.activity.QuizActivity;
import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtmentalhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MockExamTest extends AppTest {

    /**
     * Opens the exam screen from the launcher and blocks until three rows are bound, so clicks by
     * position never land on an empty list.
     */
    private MockExamActivity exams() throws Exception {
        MockExamActivity exams = open(launcher(), R.id.btnMockExam);
        waitForRows(exams.findViewById(R.id.rvExam), 3);
        return exams;
    }

    @Test
    public void listsTheUsersExamsAndRefreshes() throws Exception {
        MockExamActivity exams = exams();
        RecyclerView list = exams.findViewById(R.id.rvExam);
        assertEquals("Child Health Mock 1 Free", rowText(list, 0));
        assertEquals("Child Health Mock 2 £4.99", rowText(list, 1));
        // A refresh is detected by identity: reloading installs a new adapter, so waiting until
        // getAdapter() differs from the captured one proves a second load finished.
        RecyclerView.Adapter<?> before = list.getAdapter();
        exams.findViewById(R.id.imgRefresh).performClick();
        waitFor(() -> list.getAdapter() != before);
    }

    @Test
    public void aRefusedListShowsTheServersMessage() throws Exception {
        Prefs.putString("UserId", "9");
        open(launcher(), R.id.btnMockExam);
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anHttpErrorIsShownAndTheLoaderCloses() throws Exception {
        // Appending "down/" puts every request under a path the backend answers with 404. The
        // toast then carries the HTTP status line, and the progress dialog must still be
        // dismissed.
        AppConstants.baseUrl = backend.url() + "down/";
        open(launcher(), R.id.btnMockExam);
        waitFor(() -> "HTTP 404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFreeExamOpensWithItsId() throws Exception {
        MockExamActivity exams = exams();
        clickRow(exams.findViewById(R.id.rvExam), 2);
        QuizActivity quiz = next(exams);
        assertEquals("3", quiz.getIntent().getStringExtra("QuizId"));
        // Opening a free exam also records its id in the static ResetQuizId, checked here
        // alongside the intent extra.
        assertEquals("3", MockExamActivity.ResetQuizId);
        waitFor(() -> text(quiz, R.id.txtHeading).equals("Safeguarding Basics"));
    }

    @Test
    public void anUnpaidExamShowsItsPriceAndTheUsersPromocodes() throws Exception {
        MockExamActivity exams = exams();
        clickRow(exams.findViewById(R.id.rvExam), 1);
        // Tapping an unpaid row must not start any activity; the price dialog appears instead.
        assertNull(shadowOf(exams).getNextStartedActivity());
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("Child Health Mock 2", text(pay.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("£4.99", text(pay.getWindow().getDecorView(), R.id.txtCurrency));
        pay.findViewById(R.id.promocode).performClick();
        // Promocodes load on demand into the activity's promoRecyclerView, so the rows are awaited
        // rather than read at once; the rendered first row ends with a space.
        waitForRows(exams.promoRecyclerView, 2);
        assertEquals("NURSE10 ", rowText(exams.promoRecyclerView, 0));
    }

    @Test
    public void aUserWithoutPromocodesIsTold() throws Exception {
        // The backend returns no promocodes for user "2", so the empty-result toast is expected
        // instead of a list.
        Prefs.putString("UserId", "2");
        MockExamActivity exams = exams();
        clickRow(exams.findViewById(R.id.rvExam), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.promocode).performClick();
        waitFor(() -> "Right now no promocodes available for you.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCompletedPurchaseUnlocksTheExam() throws Exception {
        MockExamActivity exams = exams();
        RecyclerView list = exams.findViewById(R.id.rvExam);
        clickRow(list, 1);
        // The purchase JSON carries purchaseState 0 and acknowledged true. Passing it with OK to
        // onPurchasesUpdated drives the activity's purchase handling without a billing connection,
        // then starts the quiz for row 1, whose id is "2".
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"t\"}", "sig");
        exams.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        waitFor(() -> shadowOf(exams).peekNextStartedActivity() != null);
        QuizActivity quiz = next(exams);
        assertEquals("2", quiz.getIntent().getStringExtra("QuizId"));
        // "1|2" reads as question one of two, the length the backend serves for this exam.
        waitFor(() -> text(quiz, R.id.txtNumber).equals("1|2"));

        // After the purchase, a refresh must show the row as Paid. Tapping it then opens the quiz
        // directly rather than the payment dialog.
        RecyclerView.Adapter<?> before = list.getAdapter();
        exams.findViewById(R.id.imgRefresh).performClick();
        waitFor(() -> list.getAdapter() != before);
        waitForRows(list, 3);
        assertEquals("Child Health Mock 2 Paid", rowText(list, 1));
        clickRow(list, 1);
        assertTrue(next(exams) instanceof QuizActivity);
    }

    @Test
    public void anAlreadyOwnedExamIsRegisteredToo() throws Exception {
        MockExamActivity exams = exams();
        clickRow(exams.findViewById(R.id.rvExam), 1);
        // ITEM_ALREADY_OWNED with a null purchase list must still register the exam and open quiz
        // "2", so that path cannot rely on the list.
        exams.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        waitFor(() -> shadowOf(exams).peekNextStartedActivity() != null);
        assertEquals("2", next(exams).getIntent().getStringExtra("QuizId"));
    }
}
