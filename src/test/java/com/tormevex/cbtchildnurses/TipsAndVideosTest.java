/*
 * Covers the tips pager and the video list. Tips load into itemCount and pagerAdapter, and
 * cardNext and cardPrevious move the UltraViewPager one page. Videos load into recyclerView. Free
 * rows start VideoPlayActivity with their id. Priced rows open a payment dialog with terms and
 * privacy links and a buy card, whose result arrives through onPurchasesUpdated. The backend's
 * seed data, the stored user id and the shadow connectivity state select the empty, error and
 * offline layouts.
 */
package com.tormevex.cbtchildnurses;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtchildnurses.activity.AboutActivity;
import com.tormevex.cbtchildnurses.activity.MainActivity;
import com.tormevex.cbtchildnurses.activity.TipsActivity;
import com.tormevex.cbtchildnurses.activity.VideoListActivity;
import com.tormevex.cbtchildnurses.activity.VideoPlayActivity;
import com.tormevex.cbtmentalhealth.R;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TipsAndVideosTest extends AppTest {

    /**
     * Opens the video list from the launcher and waits for the given number of rows.
     */
    private VideoListActivity videos(int rows) throws Exception {
        VideoListActivity videos = open(launcher(), R.id.btnVideos);
        waitForRows(videos.findViewById(R.id.recyclerView), rows);
        return videos;
    }

    @Test
    public void tipsTurnPageByPage() throws Exception {
        TipsActivity tips = open(launcher(), R.id.btnTips);
        waitFor(() -> tips.itemCount == 3);
        assertEquals(3, tips.pagerAdapter.getCount());
        UltraViewPager pager = tips.findViewById(R.id.ultraViewpager);
        // Reading the start page first keeps the checks relative to wherever the pager starts.
        int first = pager.getCurrentItem();
        tips.findViewById(R.id.cardNext).performClick();
        assertEquals(first + 1, pager.getCurrentItem());
        tips.findViewById(R.id.cardPrevious).performClick();
        assertEquals(first, pager.getCurrentItem());
    }

    @Test
    public void leavingTipsBeforeTheyLoadClosesTheLoader() throws Exception {
        // Only create runs before destroy, so the tips request is still pending. The loader must
        // close on destroy, and the later wait shows the load still completes on the destroyed
        // activity's object.
        ActivityController<TipsActivity> controller = Robolectric.buildActivity(TipsActivity.class).create();
        TipsActivity tips = controller.get();
        controller.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> tips.itemCount == 3);
    }

    @Test
    public void aFreeVideoPlays() throws Exception {
        VideoListActivity videos = videos(2);
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        assertEquals("Medicines calculations £2.99", rowText(list, 1));
        clickRow(list, 0);
        VideoPlayActivity play = next(videos);
        assertEquals("obs101", play.getIntent().getStringExtra("VideoId"));
    }

    @Test
    public void aPaidVideoShowsItsPriceTermsAndPrivacyAndIsBought() throws Exception {
        VideoListActivity videos = videos(2);
        clickRow(videos.findViewById(R.id.recyclerView), 1);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("£2.99", text(pay.getWindow().getDecorView(), R.id.txtCurrency));
        // The video payment dialog hides the promocode entry that exams offer.
        assertEquals(View.GONE, pay.findViewById(R.id.promocode).getVisibility());
        pay.findViewById(R.id.terms).performClick();
        AboutActivity terms = next(videos);
        // The terms link opens AboutActivity, whose WebView loads the backend's page/term address.
        assertEquals(backend.url() + "page/term", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        clickRow(videos.findViewById(R.id.recyclerView), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacypolicy).performClick();
        assertEquals("Privacy Policy", text(next(videos), R.id.txtTitle));

        clickRow(videos.findViewById(R.id.recyclerView), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.cardBuy).performClick();
        // Tapping buy starts nothing by itself; only the purchase result below opens the player,
        // with row 1's id.
        assertNull(shadowOf(videos).getNextStartedActivity());
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.2\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"t\"}", "sig");
        videos.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        waitFor(() -> shadowOf(videos).peekNextStartedActivity() != null);
        assertEquals("calc202", next(videos).getIntent().getStringExtra("VideoId"));
        // The success Snackbar is found among the activity's views by the material library's
        // snackbar_text id.
        TextView snackbar = videos.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Payment successful. Enjoy the video.", snackbar.getText().toString());
    }

    @Test
    public void anEmptyListShowsTheEmptyScreen() throws Exception {
        // Replacing the seeded videos with an empty array makes the load succeed with no rows,
        // which must show emptyScreen and not errorLayout.
        backend.seed.add("videos", new JsonArray());
        VideoListActivity videos = open(launcher(), R.id.btnVideos);
        waitFor(() -> videos.emptyScreen.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, videos.errorLayout.getVisibility());
    }

    @Test
    public void aRefusedListShowsTheErrorLayout() throws Exception {
        Prefs.putString("UserId", "9");
        VideoListActivity videos = open(launcher(), R.id.btnVideos);
        waitFor(() -> videos.errorLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void offlineShowsRetryWhichTriesAgain() throws Exception {
        MainActivity main = launcher();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen shows the offline layout at creation; the saved
        // NetworkInfo is restored before retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideoListActivity videos = open(main, R.id.btnVideos);
        assertEquals(View.VISIBLE, videos.layoutNoInternet.getVisibility());
        assertEquals(View.GONE, videos.layoutMain.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        videos.btnRetry.performClick();
        // Retry destroys this activity and resumes a new VideoListActivity, found through the
        // lifecycle monitor, which then loads both rows.
        waitFor(videos::isDestroyed);
        VideoListActivity again = (VideoListActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(activity -> activity instanceof VideoListActivity).findFirst().get();
        waitForRows(again.recyclerView, 2);
    }
}
