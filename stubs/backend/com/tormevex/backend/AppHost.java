/*
 * The start command's host part (Robolectric is the Android host here, run by `mvn -q test
 * -Dtest=AppHost`): starts the backend stand-in, points the app's base-URL setting at it, signs in
 * the seed user (the app's sign-in is not part of this project), launches the launcher activity and
 * prints what its screen shows.
 */
package com.tormevex.backend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtchildnurses.activity.MainActivity;
import com.tormevex.cbtchildnurses.custom.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        AppConstants.baseUrl = backend.url();
        Prefs.putString(AppConstants.userIdKey, "1");
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Backend stand-in at " + backend.url() + "; the app's first screen shows:");
        print(launcher.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
