/*
 * Lets the user create a viewing profile with a name, a maturity level chosen from a list fetched
 * from the server, and an optional square-cropped picture. onCreate sets the rounded-corner Glide
 * options. initUI then wires the buttons and requests the maturity list behind a progress dialog,
 * and onMaturityLevelSuccess fills the spinner, whose listener keeps st_selected_maturity current.
 * The picture button goes through ReadWritePermission to a gallery-or-camera dialog, and
 * onActivityResult leaves the picture to upload in bitmap, sending gallery picks through the crop
 * screen first. The done button encodes bitmap, if any, as a Base64 JPEG and sends it with the
 * name and level; the success callback closes the screen.
 */
package com.branovel.playnow.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.ReadWritePermission;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.MaturityLevelListApi;
import com.branovel.playnow.vollyhelper.UserProfileAddApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ProfileAddActivity extends AppCompatActivity implements MaturityLevelListApi.onMaturityLevelListener, UserProfileAddApi.onUserProfileAddListener {

    SessionManager sessionManager;
    RequestOptions requestOptions;
    ProgressBar progressbar;
    ImageView iv_profile_img;
    Spinner sp_maturity;
    EditText ed_user_name;
    String selectedImagePath;
    /**
     * Picture to upload; when null the add request carries no image. startDialog clears it, and
     * each picker result sets or clears it again.
     */
    Bitmap bitmap;
    /**
     * Starts as "All" so done works before the list loads; the spinner listener overwrites it with
     * the chosen entry.
     */
    String st_selected_maturity = "All";
    /**
     * Progress dialog shared by both requests: each request stores a new one here and each
     * callback dismisses whichever is stored.
     */
    Dialog pd;

    /**
     * Base64 text of the picture; stays empty when no picture exists at done time.
     */
    String profile_image = "";
    /**
     * Gallery and Camera Request Variable
     */
    protected static final int CAMERA_REQUEST = 0;
    /**
     * Gallery request code; its result is forwarded to the crop screen rather than used directly.
     */
    protected static final int GALLERY_PICTURE = 1;
    /**
     * Camera request code that startDialog really uses; its result is a thumbnail bitmap in the
     * "data" extra.
     */
    int CAMERA = 2;
    /**
     * URI of the image last handed to or returned by the crop screen.
     */
    private Uri gallaryUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_add);
        sessionManager = new SessionManager(this);
        requestOptions = new RequestOptions();

        // Center-crop first, then round the corners by 10 pixels; every preview load in this
        // screen applies these options.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(10));
        initUI();
    }

    private void initUI() {
        progressbar = findViewById(R.id.progressBar);
        iv_profile_img = findViewById(R.id.iv_profile_img);
        ed_user_name = findViewById(R.id.ed_user_name);
        sp_maturity = findViewById(R.id.sp_maturity);

        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.tv_cancel).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.cv_add_profile).setOnClickListener(view -> {
            // startDialog runs only from the callback passed to ReadWritePermission, so the picker
            // opens after its permission handling.
            new ReadWritePermission(ProfileAddActivity.this, view, () -> {
                startDialog();
            }).requestPermission();

        });

        findViewById(R.id.tv_done).setOnClickListener(view -> {
            // Only an exactly empty name is rejected; a name of spaces passes.
            if (ed_user_name.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(ProfileAddActivity.this, getResources().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
            } else {
                // With the "All" default this is empty only if the selected server entry is itself
                // empty.
                if (st_selected_maturity.equalsIgnoreCase("")) {
                    Toast.makeText(ProfileAddActivity.this, "" + getResources().getString(R.string.select_maturity_level), Toast.LENGTH_SHORT).show();
                } else {
                    if (bitmap != null) {
                        /**
                         *converting image to base64 string
                         */
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Quality 100 keeps full JPEG quality, so the Base64 text grows with the
                        // picture's size.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] imageBytes = byteArrayOutputStream.toByteArray();
                        // DEFAULT wraps the output with line breaks, and this wrapped text is what
                        // userProfileAdd receives.
                        profile_image = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        Log.e("Profile Base 64 :: ", profile_image);
                    }
                    // Dismissed by whichever of the three add callbacks runs.
                    pd = GlobalValue.showprogress(ProfileAddActivity.this);
                    new UserProfileAddApi(ProfileAddActivity.this, this).userProfileAdd(sessionManager.getToken(), profile_image, ed_user_name.getText().toString(), st_selected_maturity);
                }
            }
        });

        // The maturity list is fetched once per creation of the screen; the dialog stays up until
        // one of the three maturity callbacks runs.
        pd = GlobalValue.showprogress(ProfileAddActivity.this);
        new MaturityLevelListApi(ProfileAddActivity.this, this).maturityLevel(sessionManager.getToken());
    }

    /**
     * Method of Dialog box for choose option from Gallery and camera.
     */
    private void startDialog() {
        // Clearing here means that backing out of the picker leaves no picture to upload, even if
        // an earlier one is still previewed.
        bitmap = null;
        selectedImagePath = null;
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle(getResources().getString(R.string.upload_picture_option));
        myAlertDialog.setMessage(getResources().getString(R.string.how_do_you_want_to_set_your_picture));
        myAlertDialog.setPositiveButton(getResources().getString(R.string.gallery), (arg0, arg1) -> {
            // The picked image returns under GALLERY_PICTURE and is cropped before use.
            Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pictureActionIntent, GALLERY_PICTURE);

        });
        myAlertDialog.setNegativeButton(getResources().getString(R.string.camera), (dialog, which) -> {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // No output file is given, so the camera app returns only a small thumbnail in the
            // result extras.
            startActivityForResult(intent, CAMERA);
        });
        myAlertDialog.show();
    }

    /**
     * Handles camera, gallery and crop results
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {

            File imagePath;
            // The file path is built from the public documents directory on Android 11 and up, and
            // from the external storage root below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "temp.jpg");
            }else{
                imagePath = new File(Environment.getExternalStorageDirectory() + "temp.jpg");

            }
            // FileProvider resolves the file only if the authority, package name plus
            // ".fileprovider", matches a declared provider.
            gallaryUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", imagePath);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), gallaryUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The crop result arrives later under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE;
            // until then the preview shows the uncropped bitmap.
            CropImage.activity(gallaryUri)
                    .setAspectRatio(1, 1)
                    .start(this);

            Glide.with(this).load(bitmap).apply(requestOptions).into(iv_profile_img);
            findViewById(R.id.iv_profile_add).setVisibility(View.GONE);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read for every result code, but it is only used on success or on
            // the crop error code.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            selectedImagePath = "GallaryImage";
            // Only a finished crop gives a picture to upload; a cancelled or failed one leaves none.
            bitmap = null;
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                gallaryUri = resultUri;
                try {
                    // Reading from the cropped file means the upload is the square crop, not the
                    // gallery original.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), gallaryUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                /**
                 *  Image Loading
                 */
                Glide.with(this)
                        .load(gallaryUri)
                        .apply(requestOptions)
                        .into(iv_profile_img);

                findViewById(R.id.iv_profile_add).setVisibility(View.GONE);


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // bitmap was cleared above, so after a crop error done sends no picture.
                Toast.makeText(ProfileAddActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == GALLERY_PICTURE) {
            // The uncropped image is stored before cropping starts. The crop's result replaces it,
            // or clears it when the crop is cancelled or fails.
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A 1:1 ratio fixes the crop frame as a square.
                CropImage.activity(contentURI)
                        .setAspectRatio(1, 1)
                        .start(this);

            } else {
                // A successful pick that carries no data is treated like a cancel.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == CAMERA) {
            // The thumbnail skips the crop screen, so it is uploaded as it came from the camera.
            bitmap = (Bitmap) data.getExtras().get("data");
            Glide.with(this).load(bitmap).apply(requestOptions).into(iv_profile_img);
        }
    }


    @Override
    public void onMaturityLevelSuccess(String message, ArrayList<String> maturityList) {

        pd.dismiss();
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, R.id.text1, maturityList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_layout_drop_down);
        sp_maturity.setAdapter(spinnerArrayAdapter);

        // Spinner reports its initial selection once laid out, so the first list entry replaces
        // "All" even without a tap.
        sp_maturity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes maturityList directly, as the adapter shows the list in its own
                // order.
                st_selected_maturity = maturityList.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onMaturityLevelFailed(String message) {
        // The spinner stays empty here, and "All" remains the level that done sends.
        pd.dismiss();
        Toast.makeText(ProfileAddActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMaturityLevelServerFailed(String message) {
        pd.dismiss();
        Toast.makeText(ProfileAddActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserProfileAddSuccess(String message) {
        pd.dismiss();
        Toast.makeText(ProfileAddActivity.this, "" + message, Toast.LENGTH_SHORT).show();
        // Only a successful add closes the screen; the failure callbacks keep the form for another
        // try.
        finish();
    }

    @Override
    public void onUserProfileAddFailed(String message) {
        pd.dismiss();
        Toast.makeText(ProfileAddActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserProfileAddServerFailed(String message) {
        pd.dismiss();
        Toast.makeText(ProfileAddActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
