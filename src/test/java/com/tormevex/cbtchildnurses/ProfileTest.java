/*
 * Tests the profile fragment shown in MainActivity's container. Saved Prefs values seed the form.
 * The update button checks fields in a fixed order and posts to the backend. Picking a picture
 * compresses it, uploads it and stores the returned URL in Prefs. showProfile runs before every
 * test and is called again inside one to reopen the fragment, so it reuses main and waits for a
 * new fragment instance. FileImageDecoder lets ImageView decode the picked file.
 */
package com.tormevex.cbtchildnurses;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtchildnurses.activity.MainActivity;
import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtchildnurses.fragment.ProfileFragment;
import com.tormevex.cbtmentalhealth.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the FileImageDecoder shadow for every test in this class.
 */
@Config(shadows = ProfileTest.FileImageDecoder.class)
public class ProfileTest extends AppTest {
    private MainActivity main;
    private ProfileFragment profile;

    @Before
    public void showProfile() throws Exception {
        Prefs.putString("Name", "Grace");
        Prefs.putString("Mobile", "7700900123");
        Prefs.putString("Country", "Nigeria");
        Prefs.putString("country_code", "+234");
        Prefs.putString("Education", "Diploma");
        // Reusing an existing main lets a second call reopen the profile in the same activity
        // instead of launching another.
        main = main == null ? launcher() : main;
        main.findViewById(R.id.btnProfile).performClick();
        // The wait requires a fragment other than the previous one, so a second call returns only
        // once the replacement is attached.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null
                && main.getSupportFragmentManager().findFragmentById(R.id.container) != profile);
        profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // qualification fills in asynchronously; waiting until it is non-empty ensures the form
        // has loaded before tests read the spinner.
        waitFor(() -> !profile.qualification.isEmpty());
    }

    /**
     * Sets one field, presses update and blocks until the expected toast appears. The toast is the
     * only sign of which check fired or what the server answered.
     */
    private void update(int field, String value, String toast) throws InterruptedException {
        ((EditText) profile.getView().findViewById(field)).setText(value);
        profile.getView().findViewById(R.id.txtUpdate).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fillsFromTheSavedValuesAndUpdates() throws Exception {
        assertEquals("7700900123", text(profile.getView(), R.id.edtMobile));
        assertEquals("Diploma", profile.spinner.getSelectedItem());
        // The country picker holds the code without the plus sign, while Prefs keep "+234" as
        // saved in setup.
        assertEquals("234", profile.ccp.getSelectedCountryCode());
        update(R.id.edtName, "Grace Okafor", "Profile updated successfully.");
        assertEquals("Grace Okafor", Prefs.getString("Name", ""));
        assertEquals("+234", Prefs.getString("country_code", ""));
        // Setup never stores an email, so this value can only come from the update response
        // written into Prefs.
        assertEquals("grace@example.com", Prefs.getString("Email", ""));
    }

    @Test
    public void checksTheFieldsInOrder() throws Exception {
        ((EditText) profile.getView().findViewById(R.id.edtMobile)).setText("");
        update(R.id.edtName, "", "Please Enter Name");
        update(R.id.edtName, "Grace", "Please Enter Mobile Number");
        // Seven digits are rejected as improper, while the eight digits used next pass that check
        // and reach the qualification check.
        update(R.id.edtMobile, "7700900", "Please Enter Proper Mobile Number");
        // qualification is a public field of the fragment, emptied directly to reach its check
        // without touching the spinner.
        profile.qualification = "";
        update(R.id.edtMobile, "77009001", "Please select Qualification");
        profile.qualification = "Bsc";
        update(R.id.edtCountry, "", "Please Enter Your Country");
    }

    @Test
    public void aRefusedUpdateShowsItsMessage() throws Exception {
        Prefs.putString("UserId", "9");
        update(R.id.edtName, "Grace", "User not found");
    }

    @Test
    public void anHttpErrorIsShownAndTheLoaderCloses() throws Exception {
        AppConstants.baseUrl = backend.url() + "down/";
        update(R.id.edtName, "Grace", "HTTP 404 Not Found");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pickPicture();
        // Two toasts are expected: the first from the failed update, the second from the failed
        // upload.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void pickPicture() throws Exception {
        // Granting camera and storage up front lets the card click go straight to the chooser
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.getView().findViewById(R.id.cardProfile).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        // Writes a real 1600x1200 JPEG so the fragment has decodable image data to compress.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // Delivers the file's Uri to the activity as the chooser's RESULT_OK answer.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void aPickedPictureIsCompressedUploadedAndSaved() throws Exception {
        pickPicture();
        waitFor(() -> Prefs.getString("Profile", "").startsWith(backend.url() + "uploads/"));
        // The compressed copy lands under the cache's images directory. Its bytes must equal what
        // the backend serves at the saved URL, proving the upload sent exactly that file.
        File compressed = new File(main.getCacheDir(), "images").listFiles()[0];
        try (InputStream served = new URL(Prefs.getString("Profile", "")).openStream()) {
            assertArrayEquals(Files.readAllBytes(compressed.toPath()), served.readAllBytes());
        }
        // Calling showProfile again rebuilds the fragment, which must load the saved picture into
        // imgProfile.
        showProfile();
        assertNotNull(((ImageView) profile.getView().findViewById(R.id.imgProfile)).getDrawable());
    }

    /** Robolectric's own graphics lack SDK 35's decoding from a file descriptor, which ImageView.setImageURI uses. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {

        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            // Reads the descriptor through a FileInputStream and delegates to the stream-based
            // decoder with a 4096-byte buffer.
            return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
        }
    }
}
