/*
 * Base for the app's Robolectric tests: each test gets a fresh backend whose address replaces
 * AppConstants.baseUrl before any screen is built, and the helpers drive screens the way a user
 * would. Robolectric does not launch started activities, so next builds them from the recorded
 * intent. Network callbacks land on the main looper, so waitFor keeps running it until the
 * expected state appears.
 */
package com.tormevex.cbtchildnurses;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.backend.Backend;
import com.tormevex.cbtchildnurses.activity.MainActivity;
import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtmentalhealth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its launcher against the backend stand-in, with seed user 1 signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // Every later createService call reads this value, so it must be set before any activity
        // or fragment starts a request.
        AppConstants.baseUrl = backend.url();
        // Screens read the user id from this key and send it with each call.
        Prefs.putString(AppConstants.userIdKey, "1");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static MainActivity launcher() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the view, then starts the activity that asked for, as Android would. */
    protected static <T extends Activity> T open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // Robolectric records started intents instead of starting them; null here means the click
        // started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the intent keeps its extras, so a screen such as VideoPlayActivity still
        // sees what its caller put in.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the callbacks that the network threads posted to the main looper; without
            // it the state being waited for would never appear.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits for the list to show that many rows. */
    protected static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Rows get view holders only after a layout pass; findViewHolderForAdapterPosition returns
        // null for rows not laid out within the 1000 by 2000 area.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    protected static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static String rowText(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The title and subtitle are joined by one space, for example "Question 3" followed by
        // that question's text.
        return text(row, R.id.txtTitle) + " " + text(row, R.id.txtSubtitle);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
