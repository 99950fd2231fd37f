/*
 * Tests the refer fragment in MainActivity. rvExperience lists reward buttons loaded from the
 * backend. Each of these, and the fixed voucher and cash buttons, submits the name, mobile and
 * email as a referral. The backend records every submission in referrals, which the tests inspect
 * for the chosen button_name.
 */
package com.tormevex.cbtchildnurses;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtchildnurses.activity.MainActivity;
import com.tormevex.cbtmentalhealth.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReferTest extends AppTest {
    private View refer;

    @Before
    public void showRefer() throws Exception {
        MainActivity main = launcher();
        main.findViewById(R.id.btnRefer).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        refer = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Waiting for both reward rows lets tests click the first row at once.
        waitForRows(refer.findViewById(R.id.rvExperience), 2);
    }

    /**
     * Fills all three fields; the email may be left empty, as the first referral shows.
     */
    private void fill(String name, String mobile, String email) {
        ((EditText) refer.findViewById(R.id.edtName)).setText(name);
        ((EditText) refer.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) refer.findViewById(R.id.edtEmail)).setText(email);
    }

    @Test
    public void aReferralIsStoredWithItsButton() throws Exception {
        RecyclerView buttons = refer.findViewById(R.id.rvExperience);
        assertEquals("Gift card ", rowText(buttons, 0));
        fill("Ama", "7700900789", "");
        clickRow(buttons, 0);
        waitFor(() -> "Thank you! We will contact Ama.".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submission clears the form, checked here on the name field.
        assertEquals("", text(refer, R.id.edtName));
        fill("Ben", "7700900790", "ben@example.com");
        refer.findViewById(R.id.txtVoucher).performClick();
        waitFor(() -> backend.referrals.size() == 2);
        assertEquals("Gift card", backend.referrals.get(0).get("button_name"));
        assertEquals("Voucher", backend.referrals.get(1).get("button_name"));
    }

    @Test
    public void validationNeedsNameMobileAndAValidEmail() throws Exception {
        // Each case fails exactly one check (empty name, empty mobile, then a malformed email),
        // and the matching field must take focus.
        String[][] cases = {{"", "7700900789", "", "Please enter Name"}, {"Ama", "", "", "Please enter mobile"},
                {"Ama", "7700900789", "ama@", "Please enter valid Customer Email"}};
        int[] focused = {R.id.edtName, R.id.edtMobile, R.id.edtEmail};
        for (int i = 0; i < cases.length; i++) {
            fill(cases[i][0], cases[i][1], cases[i][2]);
            refer.findViewById(R.id.txtCash).performClick();
            assertEquals(cases[i][3], ShadowToast.getTextOfLatestToast());
            assertTrue(refer.findViewById(focused[i]).isFocused());
        }
        // The short sleep gives any stray request time to arrive, so an empty referrals list shows
        // validation sent nothing.
        Thread.sleep(100);
        assertTrue(backend.referrals.isEmpty());
    }
}
