/*
 * Callbacks JSONHelper calls: onStart at once, then onResult and onStop on the main thread.
 */
package com.tormevex.cbtchildnurses.Helper;

public interface OnAsyncLoader {
    void onStart();

    void onResult(String result);

    void onStop();
}
