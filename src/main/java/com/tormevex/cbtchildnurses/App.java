/*
 * Sets up the Prefs store once when the process starts, so the static Prefs reads and writes
 * elsewhere in the app have a private default preferences file behind them.
 */
package com.tormevex.cbtchildnurses;

import android.app.Application;
import android.content.ContextWrapper;

import com.pixplicity.easyprefs.library.Prefs;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }
}
