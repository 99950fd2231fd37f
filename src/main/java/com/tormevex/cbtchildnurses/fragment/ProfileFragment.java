/*
 * Shows and edits the signed-in user's profile. The fields are prefilled from Prefs and checked
 * when the update text is tapped; they are then sent with updateProfile, and a successful reply is
 * written back into Prefs so the next view shows the server's values. Tapping the photo card asks
 * for camera and storage permissions and opens an EasyImage chooser. The result arrives in
 * onActivityResult, where the first picked image is compressed, shown and uploaded as a multipart
 * request through UpdateImage. Profile carries the compressed path from picking to upload, and the
 * spinner listener fills qualification. One non-cancelable loader dialog is shown before each
 * request and dismissed by the reply and failure callbacks.
 */
package com.tormevex.cbtchildnurses.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.tormevex.cbtchildnurses.custom.BaseFragment;
import com.tormevex.cbtchildnurses.custom.FileUtils;
import com.tormevex.cbtchildnurses.custom.Helpers;
import com.tormevex.cbtchildnurses.webservice.CBTNursesWebService;
import com.tormevex.cbtchildnurses.webservice.RetrofitClientInstance;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ImageResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ProfileResp;
import com.tormevex.cbtmentalhealth.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.tbruyelle.rxpermissions2.RxPermissions;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    public Spinner spinner;
    private EditText edtName, edtEmail, edtMobile, edtCountry;
    private CardView cardProfile;
    private TextView txtUpdate;
    public CountryCodePicker ccp;
    /**
     * Read from Prefs when the view is built, then overwritten in CallService from the picker's
     * current selection before it is sent.
     */
    public String countryCode;
    private String TAG = ProfileFragment.class.getName();
    private ImageView imgProfile;
    /**
     * Path of the compressed image waiting to be uploaded; set in onImagesPicked and cleared only
     * after a successful upload.
     */
    private String Profile = "";
    private Dialog dialog;
    /**
     * Filled only by onItemSelected; checkValidation rejects the form while it is blank.
     */
    public String qualification = "";
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private String selectedFilePath = "";
    /**
     * Backing list of the spinner adapter; its order must match the indexes used in
     * setSpinnerData.
     */
    public List<String> qualifications = new ArrayList<>();

    public ProfileFragment(Context baseActivity) {
    }

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        View v = inflater.inflate(R.layout.fragment_profile, viewGroup, false);

        // One loader dialog per created view, reused by both the profile request and the image
        // upload.
        dialog = new Dialog(getContext(), R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press cannot close the loader, so each network callback path has to call dismiss
        // itself.
        dialog.setCancelable(false);

        RxPermissions rxPermissions = new RxPermissions(this);
        // Only a single pick is allowed from the gallery, so the first file in onImagesPicked is
        // the whole selection; camera photos are also copied into a public "CBT" folder.
        EasyImage.configuration(getContext()).setImagesFolderName("CBT").setCopyTakenPhotosToPublicGalleryAppFolder(true).setCopyPickedImagesToPublicGalleryAppFolder(false).setAllowMultiplePickInGallery(false);

        spinner = v.findViewById(R.id.spinner);
        imgProfile = v.findViewById(R.id.imgProfile);

        edtName = v.findViewById(R.id.edtName);
        ccp = v.findViewById(R.id.country_code);
        edtMobile = v.findViewById(R.id.edtMobile);
        edtEmail = v.findViewById(R.id.edtEmail);
        edtCountry = v.findViewById(R.id.edtCountry);
        txtUpdate = v.findViewById(R.id.txtUpdate);

        cardProfile = v.findViewById(R.id.cardProfile);

        // When offline at creation, the spinner gets neither items nor listener, so qualification
        // stays empty and validation stops at the qualification check.
        if (isOnline(getContext())) {
            setSpinnerData();
            spinner.setOnItemSelectedListener(this);
        } else {
            showToast("Please Check Your Internet Connection.");
        }

        edtName.setText("" + Prefs.getString("Name", ""));
        edtMobile.setText("" + Prefs.getString("Mobile", ""));
        edtEmail.setText("" + Prefs.getString("Email", ""));
        edtCountry.setText("" + Prefs.getString("Country", ""));

        countryCode = Prefs.getString("country_code", "");
        Log.i(TAG, "country_name :->" + countryCode);

        // Stored values are saved as "" + getCountry_code(), so a missing server value becomes the
        // text "null"; that case falls back to the picker default like an empty one. A stored
        // "+91" becomes 91 through replace and parseInt, and selects that country.
        if (countryCode != null) {
            if (countryCode == null || countryCode.equals("null") || countryCode.isEmpty() || countryCode.equals("")) {
                countryCode = ccp.getDefaultCountryCode();
            } else {
                ccp.setCountryForPhoneCode(Integer.parseInt(countryCode.replace("+", "")));
            }
        } else {
            countryCode = ccp.getDefaultCountryCode();
        }

        Log.v("XXX", "Edu: " + Prefs.getString("Education", ""));

        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        // The photo is only requested when a URL was stored; Glide shows the placeholder until it
        // loads.
        if (Prefs.getString("Profile", "").length() != 0) {
            LoadImage("" + Prefs.getString("Profile", ""), imgProfile);
        }

        edtCountry.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.equals("")) { // for backspace
                            return source;
                        }
                        // The regex accepts only characters 0 to 127, checked on the whole
                        // inserted chunk. Typing "é" returns "" and is dropped, and pasting "José"
                        // drops all four characters because one fails.
                        if (source.toString().matches("[\\x00-\\x7F]+")) {
                            return source;
                        }
                        return "";
                    }
                }
        });

        // Same ASCII-only rule as the country field, applied to the name.
        edtName.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.equals("")) { // for backspace
                            return source;
                        }
                        if (source.toString().matches("[\\x00-\\x7F]+")) {
                            return source;
                        }
                        return "";
                    }
                }
        });


        cardProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("XXX", "Clicked");
                // open the image chooser once the permissions are granted
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        EasyImage.openChooserWithGallery(ProfileFragment.this, "Select Image", 0);
                    }
                });
            }
        });

        return v;
    }

    private void LoadImage(String imagePath, ImageView imageView) {

        Glide.with(this).load(imagePath).placeholder(R.drawable.placeholder).into(imageView);

    }


    /**
     * Rebuilds the two fixed options and selects the stored Education. Any other stored value
     * leaves the spinner at its default first position.
     */
    private void setSpinnerData() {

        qualifications.clear();
        qualifications.add("Bsc");
        qualifications.add("Diploma");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, qualifications);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        if (Prefs.getString("Education", "").equals("Bsc")) {
            spinner.setSelection(0);
        } else if (Prefs.getString("Education", "").equals("Diploma")) {
            spinner.setSelection(1);
        }
    }

    /**
     * Checks run in order, and the first failure shows its message and stops. For example, name
     * "Ann" with mobile "1234567" fails the length check: seven characters is below eight.
     */
    public void checkValidation() {

        Log.v("XXX", "uu: " + qualification);

        if (edtName.getText().toString().length() == 0) {
            showToast("Please Enter Name");
            // requestChildFocus asks the parent to bring the failing field into view.
            edtName.getParent().requestChildFocus(edtName, edtName);
        } else if (edtMobile.length() == 0) {
            showToast("Please Enter Mobile Number");
            edtMobile.getParent().requestChildFocus(edtMobile, edtMobile);
        } else if (edtMobile.length() < 8) {
            showToast("Please Enter Proper Mobile Number");
            edtMobile.getParent().requestChildFocus(edtMobile, edtMobile);
        } else if (qualification.trim().length() == 0) {
            showToast("Please select Qualification");
        } else if (edtCountry.getText().toString().length() == 0) {
            showToast("Please Enter Your Country");
            edtCountry.getParent().requestChildFocus(edtCountry, edtCountry);
        } else {

            // The loader is shown before the request and dismissed inside its callbacks.
            if (isOnline(getContext())) {
                dialog.show();
                CallService();
            } else {
                showToast("Please Check Your Internet Connection.");
            }

        }
    }

    public void CallService() {

        // The code is rebuilt from the picker, so selecting 44 sends "+44", in the same format
        // onCreateView later strips back to 44.
        countryCode = "+" + ccp.getSelectedCountryCode();

        RetrofitClientInstance.createService(CBTNursesWebService.class).updateProfile("" + Prefs.getString("UserId", ""), "" + edtName.getText().toString().trim(),
                countryCode, edtMobile.getText().toString().trim(), qualification.trim(), edtCountry.getText().toString().trim(),
                "").enqueue(new Callback<ProfileResp>() {
            @Override
            public void onResponse(Call<ProfileResp> call, Response<ProfileResp> response) {

                // A missing body, for example from a non-2xx reply, is routed to onFailure so the
                // loader is dismissed and a message shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    Log.v("XXX", "UserId" + response.body().getId());
                    dialog.dismiss();

                    showToast("" + response.body().getMessage());

                    // Each value is prefixed with "" so nulls are stored as the text "null"; the
                    // country code check in onCreateView accounts for this. UserId is replaced
                    // with the id the server returns.
                    Prefs.putString("Email", "" + response.body().getEmail());
                    Prefs.putString("Name", "" + response.body().getAccountName());
                    Prefs.putString("country_code", "" + response.body().getCountry_code());
                    Prefs.putString("Mobile", "" + response.body().getPhone());
                    Prefs.putString("Education", "" + response.body().getQualification());
                    Prefs.putString("Country", "" + response.body().getCountryName());
                    Prefs.putString("Profile", "" + response.body().getProfile());
                    Prefs.putString("UserId", "" + response.body().getId());

                } else {
                    dialog.dismiss();
                    Log.v("XXX", "" + response.body().getMessage());
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ProfileResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });

    }

    /**
     * Does nothing when Profile is empty. Otherwise it posts the user_id part and the image part
     * together.
     */
    public void UpdateImage() {
        HashMap<String, RequestBody> partMap = generateEditProfileReqData();
        if (!Profile.isEmpty()) {

            RequestBody imageBody;

            Uri uri = Uri.fromFile(new File(Profile));
            // The stored path is turned into a file URI, resolved back to a File, and its MIME
            // type looked up from the same URI.
            File file = FileUtils.getFile(getContext(), uri);

            imageBody = RequestBody.create(MediaType.parse(Helpers.getMimeType(getContext(), uri)), file);
            // The server receives the file under the form field "image" with its own file name.
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), imageBody);

            RetrofitClientInstance.createService(CBTNursesWebService.class).updateImage(partMap, imagePart).enqueue(new Callback<ImageResp>() {
                @Override
                public void onResponse(Call<ImageResp> call, Response<ImageResp> response) {

                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Cleared only on success; a failed or rejected upload leaves the path set
                        // until the next pick replaces it.
                        Profile = "";
                        Log.v("XXX", "" + response.body().getMessage());
                        dialog.dismiss();

                        showToast("" + response.body().getMessage());

                        // Only the stored URL changes here; imgProfile already shows the local
                        // compressed file.
                        Prefs.putString("Profile", "" + response.body().getProfile());

                    } else {
                        dialog.dismiss();
                        Log.v("XXX", "" + response.body().getMessage());
                        showToast("" + response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ImageResp> call, Throwable t) {
                    dialog.dismiss();
                    Log.v("XXX", "" + t.getMessage());
                    showToast("" + t.getMessage());
                }
            });
        }
    }

    /**
     * Builds the text parts of the image upload, currently just the stored user id under
     * "user_id".
     */
    public HashMap<String, RequestBody> generateEditProfileReqData() {
        HashMap<String, RequestBody> stringRequestBodyHashMap = new HashMap<>();
        stringRequestBodyHashMap.put("user_id", createPartFromString(Prefs.getString("UserId", "")));
        return stringRequestBodyHashMap;
    }

    /**
     * Wraps a string as a multipart/form-data body so it can sit beside the file part in the same
     * request.
     */
    public static RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        this.qualification = parent.getItemAtPosition(position).toString();
        Log.v("XXX", "qq:i " + position);
        Log.v("XXX", "qq: " + parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("XX", "onActivity");
        // Every activity result is handed to EasyImage, which calls one of the callbacks below for
        // its own results.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
                Log.v("XXX", "" + e);
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                File compressedImageFile = null;
                try {

                    // Only the first file is used. It is scaled to at most 1024 pixels wide and
                    // re-encoded as JPEG at quality 75.
                    compressedImageFile = new Compressor(getContext())
                            .setMaxWidth(1024)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(imageFiles.get(0));

                    selectedFilePath = compressedImageFile.getPath();
                    Log.v("XXX", "" + selectedFilePath);
                    // The preview is set before the upload starts, so the new photo shows even if
                    // the upload later fails.
                    Profile = "" + selectedFilePath;
                    imgProfile.setImageURI(Uri.fromFile(compressedImageFile));

                    // When offline, the image is shown but not sent, and Profile keeps its path.
                    if (isOnline(getContext())) {
                        dialog.show();
                        UpdateImage();
                    } else {
                        showToast("Please Check Your Internet Connection.");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.v("XXX", "" + e);
                }

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
            }
        });
    }
}
