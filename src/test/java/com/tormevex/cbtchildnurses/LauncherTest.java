/*
 * Drives the launcher screen button by button and checks what each one opens. Three buttons start
 * separate activities, which the shared open helper returns. The profile and refer buttons instead
 * swap a fragment into the launcher's own container.
 */
package com.tormevex.cbtchildnurses;

import com.tormevex.cbtchildnurses.activity.MainActivity;
import com.tormevex.cbtchildnurses.activity.MockExamActivity;
import com.tormevex.cbtchildnurses.activity.TipsActivity;
import com.tormevex.cbtchildnurses.activity.VideoListActivity;
import com.tormevex.cbtchildnurses.fragment.ProfileFragment;
import com.tormevex.cbtchildnurses.fragment.ReferFragment;
import com.tormevex.cbtmentalhealth.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    @Test
    public void everyScreenOpensFromTheLauncher() throws Exception {
        MainActivity main = launcher();
        assertTrue(open(main, R.id.btnMockExam) instanceof MockExamActivity);
        assertTrue(open(main, R.id.btnTips) instanceof TipsActivity);
        assertTrue(open(main, R.id.btnVideos) instanceof VideoListActivity);
        // The click's fragment change shows up only after the main looper runs its queued work.
        // That is why the looper is idled before each container lookup.
        main.findViewById(R.id.btnProfile).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        main.findViewById(R.id.btnRefer).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReferFragment);
    }
}
