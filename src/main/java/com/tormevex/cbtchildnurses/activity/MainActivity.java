/*
 * Hub screen: two of its buttons swap a fragment into R.id.container inside this activity, and the
 * others start other activities. open takes the clicked view and picks the target by its id.
 */
package com.tormevex.cbtchildnurses.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtchildnurses.fragment.ProfileFragment;
import com.tormevex.cbtchildnurses.fragment.ReferFragment;
import com.tormevex.cbtmentalhealth.R;

/** The start: each button of activity_main opens a screen of the app. */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Dispatch by view id: btnProfile shows ProfileFragment and btnRefer shows ReferFragment,
     * replacing whatever the container held; btnMockExam starts MockExamActivity, btnTips starts
     * TipsActivity, and any other id falls through to VideoListActivity.
     */
    public void open(View view) {
        int id = view.getId();
        if (id == R.id.btnProfile || id == R.id.btnRefer) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, id == R.id.btnProfile ? new ProfileFragment() : new ReferFragment())
                    .commit();
        } else {
            startActivity(new Intent(this, id == R.id.btnMockExam ? MockExamActivity.class
                    : id == R.id.btnTips ? TipsActivity.class : VideoListActivity.class));
        }
    }
}
