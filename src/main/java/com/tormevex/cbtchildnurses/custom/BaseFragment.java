/*
 * Fragment counterpart of BaseActivity: its toasts use the fragment's context and its online check
 * is the same one.
 */
package com.tormevex.cbtchildnurses.custom;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    public boolean isOnline(Context context) {
        return BaseActivity.isOnline(context);
    }

    /**
     * Uses Android's EMAIL_ADDRESS pattern, and matches() requires the whole string to fit it.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
