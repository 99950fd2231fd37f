/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker, which no registry serves here): opens a
 * chooser of the gallery and other image sources, and copies the picked image into a file of the
 * app's cache, in the configured folder.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {
    private static final int REQ_PICK_PICTURE = 7459;
    private static String imagesFolderName = "EasyImage";
    private static int lastType;

    /**
     * The stub's ImageSource has only GALLERY, unlike EasyImage, which also names camera and
     * document sources.
     */
    public enum ImageSource {
        GALLERY
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        lastType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_PICK_PICTURE);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_PICK_PICTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callback.onCanceled(ImageSource.GALLERY, lastType);
            return;
        }
        File folder = new File(activity.getCacheDir(), imagesFolderName);
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        folder.mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            callback.onImagePickerError(e, ImageSource.GALLERY, lastType);
            return;
        }
        callback.onImagesPicked(Collections.singletonList(file), ImageSource.GALLERY, lastType);
    }

    public static class Configuration {

        public Configuration setImagesFolderName(String folderName) {
            imagesFolderName = folderName;
            return this;
        }

        /**
         * This setter and the next two ignore their argument in this stub, whereas EasyImage
         * copies images to a public gallery folder or allows multiple picks when they are set.
         */
        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            return this;
        }
    }
}
