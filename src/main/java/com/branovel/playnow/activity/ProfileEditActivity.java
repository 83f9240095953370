/*
 * Edits an existing viewing profile whose id, name, image and maturity level arrive as intent
 * extras, and can also delete it. onCreate rewrites the level into a leading-plus form so it can
 * match a list entry. initUI then shows the current picture and name, wires the buttons and
 * fetches the maturity list, and onMaturityLevelSuccess preselects the current level. A new
 * picture is picked through the gallery-or-camera dialog, with gallery images passing through a
 * square crop, and onActivityResult leaves it in bitmap. Update sends the spinner's level and the
 * Base64 JPEG only when a new picture exists; remove deletes the profile and, if it was the
 * session's active one, moves the session to another profile before leaving.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.R;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.ReadWritePermission;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.MaturityLevelListApi;
import com.branovel.playnow.vollyhelper.UserProfileRemoveApi;
import com.branovel.playnow.vollyhelper.UserProfileUpdateApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ProfileEditActivity extends AppCompatActivity implements MaturityLevelListApi.onMaturityLevelListener, UserProfileRemoveApi.onUserProfileRemoveListener, UserProfileUpdateApi.onUserProfileUpdateListener {
    Spinner sp_maturity;
    SessionManager sessionManager;

    EditText ed_user_name;
    ImageView iv_profile_img;
    RequestOptions requestOptions;
    ProgressBar progressbar;
    File imagePath,f1;

    /**
     * Values read from the launching intent in onCreate; profile_image is the string Glide loads
     * for the current picture.
     */
    String profile_id, profile_name, profile_image, maturity_level;


    /**
     * Seeded with the profile's current level in onCreate, so update still has a level if the list
     * never loads.
     */
    String st_selected_maturity = "";
    Dialog pd;

    /**
     * Gallery and Camera Request Variable
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    /**
     * GALLERY equals GALLERY_PICTURE (1), and startDialog uses GALLERY; CAMERA is the camera
     * request code.
     */
    int CAMERA = 2, GALLERY = 1;
    private Uri gallaryUri;

    Bitmap bitmap;
    String selectedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        sessionManager = new SessionManager(this);

        profile_id = getIntent().getStringExtra("profile_id");
        profile_name = getIntent().getStringExtra("profile_name");
        profile_image = getIntent().getStringExtra("profile_image");
        maturity_level = getIntent().getStringExtra("maturity_level");
        // Trailing-plus levels become leading-plus, e.g. "13+" becomes "+13", so that getPosition
        // can find them among the list entries; any other value, such as "All", is kept unchanged.
        if (maturity_level.equals("7+")) {
            maturity_level = "+7";
        } else if (maturity_level.equals("13+")) {
            maturity_level = "+13";
        } else if (maturity_level.equals("16+")) {
            maturity_level = "+16";
        } else if (maturity_level.equals("18+")) {
            maturity_level = "+18";
        }

        st_selected_maturity = maturity_level;
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(10));

        initUI();
    }

    private void initUI() {

        progressbar = findViewById(R.id.progressBar);
        iv_profile_img = findViewById(R.id.iv_profile_img);
        ed_user_name = findViewById(R.id.ed_user_name);
        sp_maturity = findViewById(R.id.sp_maturity);

        // The preview shows the stored picture, while bitmap stays null until a new one is picked.
        Glide.with(ProfileEditActivity.this).load(profile_image).apply(requestOptions).into(iv_profile_img);
        ed_user_name.setText(profile_name);

        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.cv_add_profile).setOnClickListener(view -> {
            new ReadWritePermission(ProfileEditActivity.this, view, () -> {
                startDialog();
            }).requestPermission();

        });

        // Checks run in order: name first, then level, then the request.
        findViewById(R.id.tv_update).setOnClickListener(view -> {
            if (ed_user_name.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(ProfileEditActivity.this, getResources().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
            } else {
                // Reached only when the level from the intent was empty and the list has not set
                // it.
                if (st_selected_maturity.equalsIgnoreCase("")) {
                    Toast.makeText(ProfileEditActivity.this, "" + getResources().getString(R.string.select_maturity_level), Toast.LENGTH_SHORT).show();
                } else {
                    // getSelectedItem returns null on an empty spinner (the maturity list did not
                    // load); the profile's current level is sent then.
                    if (sp_maturity.getSelectedItem() != null) {
                        Log.e("M L:: ", sp_maturity.getSelectedItem().toString());
                        st_selected_maturity = sp_maturity.getSelectedItem().toString();
                    }
                    // Only a newly picked picture is encoded; without one the request sends an
                    // empty image string.
                    if (bitmap != null) {
                        /**
                         *converting image to base64 string
                         */
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Same encoding as profile creation: full-quality JPEG, then Base64 with
                        // DEFAULT line wrapping.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] imageBytes = byteArrayOutputStream.toByteArray();
                        String byte64_profile_image = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        Log.e("Profile Base 64 :: ", byte64_profile_image);
                        pd = GlobalValue.showprogress(ProfileEditActivity.this);
                        new UserProfileUpdateApi(ProfileEditActivity.this, this).userProfileUpdate(sessionManager.getToken(), profile_id, byte64_profile_image, ed_user_name.getText().toString(), st_selected_maturity);
                    } else {
                        /**
                         * Update Profile
                         */
                        pd = GlobalValue.showprogress(ProfileEditActivity.this);
                        new UserProfileUpdateApi(ProfileEditActivity.this, this).userProfileUpdate(sessionManager.getToken(), profile_id, "", ed_user_name.getText().toString(), st_selected_maturity);
                    }
                }
            }
        });

        // Removal starts at once with the profile id from the intent; the outcome arrives in the
        // three remove callbacks.
        findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd = GlobalValue.showprogress(ProfileEditActivity.this);
                new UserProfileRemoveApi(ProfileEditActivity.this, ProfileEditActivity.this).userProfileRemove(sessionManager.getToken(), profile_id);
            }
        });

        pd = GlobalValue.showprogress(ProfileEditActivity.this);
        // The progress dialog stays up until one of the three maturity callbacks runs.
        new MaturityLevelListApi(ProfileEditActivity.this, this).maturityLevel(sessionManager.getToken());

    }


    /**
     *  method of Dialog box for choose option from Gallery and camera.
     */
    private void startDialog() {
        // Clearing here means that backing out of the picker leaves update sending no new picture.
        bitmap = null;
        selectedImagePath = null;
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle(getResources().getString(R.string.upload_picture_option));
        myAlertDialog.setMessage(getResources().getString(R.string.how_do_you_want_to_set_your_picture));

        myAlertDialog.setPositiveButton(getResources().getString(R.string.gallery),
                (dialog, which) -> {
                    Intent pictureActionIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The result comes back under GALLERY and is sent to the crop screen.
                    startActivityForResult(pictureActionIntent,
                            GALLERY);

                });

        myAlertDialog.setNegativeButton(getResources().getString(R.string.camera),
                (dialog, which) -> {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without an output file the camera returns only a thumbnail in the "data"
                    // extra.
                    startActivityForResult(intent, CAMERA);
                });
        myAlertDialog.show();
    }

    /**
     *  create and select Bitmap image and set into imageView
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
            File imagePath;
            // The path is built from the public documents directory on Android 11 and up, and from
            // the external storage root below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "temp.jpg");
            }else{
            imagePath = new File(Environment.getExternalStorageDirectory() + "temp.jpg");
            }
            // The authority, package name plus ".fileprovider", must match a declared provider for
            // the URI to resolve.
            gallaryUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", imagePath);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(ProfileEditActivity.this.getContentResolver(), gallaryUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            CropImage.activity(gallaryUri)
                    .setAspectRatio(1, 1)
                    .start(this);
            // Shows the uncropped picture until the crop result replaces it.
            Glide.with(this).load(bitmap).apply(requestOptions).into(iv_profile_img);

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read for every result code; it is used only on success or on the crop error code.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            selectedImagePath = "GallaryImage";
            // Only a finished crop gives a picture to upload; a cancelled or failed one keeps the
            // picture shown.
            bitmap = null;
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                gallaryUri = resultUri;
                try {
                    // Loading the cropped file makes the upload the square crop, not the original.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), gallaryUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                /**
                 *  Image Loading
                 */
                Glide.with(ProfileEditActivity.this).load(gallaryUri).apply(requestOptions).into(iv_profile_img);


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // bitmap was cleared above, so after a crop error update sends no picture.
                Toast.makeText(ProfileEditActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Stored before cropping; the crop result then replaces it or clears it.
                    bitmap = MediaStore.Images.Media.getBitmap(ProfileEditActivity.this.getContentResolver(), contentURI);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                CropImage.activity(contentURI)
                        .setAspectRatio(1, 1)
                        .start(this);

            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == CAMERA) {
            // The camera thumbnail skips cropping and becomes the picture sent on update.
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
        Log.e("ML :: ", maturity_level);
        // getPosition matches by equals, so the rewritten level must equal an entry exactly; e.g.
        // "+13" selects that entry's index.
        int spinnerPosition = spinnerArrayAdapter.getPosition(maturity_level);
        Log.e("pos :: ", "" + spinnerPosition);
        sp_maturity.setSelection(spinnerPosition);
    }

    @Override
    public void onMaturityLevelFailed(String message) {
        // Maturity failures only dismiss the dialog and leave the spinner empty. A later update
        // tap then keeps the profile's current level.
        pd.dismiss();
    }

    @Override
    public void onMaturityLevelServerFailed(String message) {
        // Same handling as onMaturityLevelFailed: the dialog closes and no message is shown.
        pd.dismiss();
    }

    @Override
    public void onUserProfileRemoveSuccess(String message) {
        pd.dismiss();
        Toast.makeText(ProfileEditActivity.this, "" + message, Toast.LENGTH_SHORT).show();
        // Removing the profile that is active in the session has to move the session elsewhere. It
        // switches to the first other profile of GlobalValue.userProfileModels and opens HomeActivity.
        // If there is none, it opens WhoWatchingActivity instead.
        if (sessionManager.getProfileId().equals(profile_id)) {
            // Builds the profiles left after removal: each entry except the removed id and the
            // "plus" entry, whose id is compared ignoring case. E.g. [A, B removed, plus] leaves
            // [A], and the session switches to A.
            ArrayList<UserProfileModel> remaining = new ArrayList<>();
            for (UserProfileModel userProfileModel : GlobalValue.userProfileModels) {
                if (!userProfileModel.getProfile_id().equals(profile_id)
                        && !userProfileModel.getProfile_id().equalsIgnoreCase("plus")) {
                    remaining.add(userProfileModel);
                }
            }
            // Replaces the shared list, so later readers of GlobalValue.userProfileModels see the
            // filtered one.
            GlobalValue.userProfileModels = remaining;
            if (GlobalValue.userProfileModels.isEmpty()) {
                startActivity(new Intent(ProfileEditActivity.this, WhoWatchingActivity.class));
                finish();
            } else {
                // The first remaining profile becomes active, and each of its four session fields
                // is copied.
                UserProfileModel userProfileModel = GlobalValue.userProfileModels.get(0);
                sessionManager.setProfileId(userProfileModel.getProfile_id());
                sessionManager.setProfileName(userProfileModel.getProfile_name());
                sessionManager.setProfileImage(userProfileModel.getProfile_image());
                sessionManager.setMaturityLevel(userProfileModel.getMaturity_level());
                startActivity(new Intent(ProfileEditActivity.this, HomeActivity.class));
                finish();
            }
        } else {
            // Removing an inactive profile leaves the session untouched and simply returns.
            finish();
        }
    }

    @Override
    public void onUserProfileRemoveFailed(String message) {
        pd.dismiss();
        Toast.makeText(ProfileEditActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserProfileRemoveServerFailed(String message) {
        pd.dismiss();
        Toast.makeText(ProfileEditActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserProfileUpdateSuccess(String message) {
        pd.dismiss();
        // A successful update closes the screen without a message.
        finish();
    }

    @Override
    public void onUserProfileUpdateFailed(String message) {
        // Update failures only close the dialog and keep the form open for another try.
        pd.dismiss();
    }

    @Override
    public void onUserProfileUpdateServerFailed(String message) {
        pd.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
