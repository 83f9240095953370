/*
 * Tests viewing profiles through WhoWatchingActivity, ProfileAddActivity, ProfileEditActivity and
 * ProfileManageActivity, checking each outcome against the service's own profile list. Each test
 * begins signed in with one profile; helpers add more directly on the service. The picture helpers
 * drive the whole chain a user takes: tap the picture, grant storage access, choose gallery or
 * camera in a dialog, return an intent, and for the gallery pass through the crop screen. Native
 * graphics and the DecodingMediaStore shadow make the bitmaps real, so the uploaded image's size
 * can be read back from the service and asserted.
 */
package com.branovel.playnow.accounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.*;
import com.branovel.playnow.vollyhelper.Api;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static com.branovel.playnow.accounts.Kit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pick, add, edit and remove viewing profiles. Real bitmaps, so pictures reach the service as images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DecodingMediaStore.class)
public class ProfilesTest {

    /**
     * Set fresh before each test; its token authorises the direct calls to the service.
     */
    private AppHarness.Account account;

    @Before
    public void signedIn() {
        account = AppHarness.signedInWithProfile();
    }

    private JSONArray profiles() {
        // The tests index this list in the same order as the picker's rows.
        return AppHarness.post("profilelist", account.token).optJSONArray("data");
    }

    private String addOnService(String name) {
        // Creates a profile at level All with no picture and returns its id.
        return AppHarness.post("profilecreate", account.token, "profile_name", name, "maturity_level", "All",
                "profile_image", "").optJSONObject("data").optString("profile_id");
    }

    private static String name(Activity a, int position) {
        return ((TextView) row(a, R.id.ry_whowatching, position).findViewById(R.id.tv_profile_name)).getText().toString();
    }

    private static ImageView tile(Activity a, int position) {
        return row(a, R.id.ry_whowatching, position).findViewById(R.id.iv_profile_img);
    }

    private static Spinner levels(Activity a) {
        Spinner levels = a.findViewById(R.id.sp_maturity);
        AppHarness.waitFor("the maturity levels", () -> levels.getAdapter() != null);
        return levels;
    }

    private static void choose(Spinner levels, String level) {
        // Selects the adapter's position for the label; getPosition gives -1 for a label not
        // listed. The wait lets the selection settle before the test goes on.
        levels.setSelection(((android.widget.ArrayAdapter<String>) levels.getAdapter()).getPosition(level));
        AppHarness.waitFor("level " + level, () -> level.equals(levels.getSelectedItem()));
    }

    /** Taps the picture, allows storage access, picks gallery or camera and hands back what it returns. */
    private static void picture(Activity a, boolean gallery, Intent returned) {
        a.findViewById(R.id.cv_add_profile).performClick();
        // Runs the work the click posted, so the permission request exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest access = shadowOf(a).getLastRequestedPermission();
        // Robolectric does not answer the request itself, so the permissions are granted and the
        // result delivered by hand; the zero-filled array means PERMISSION_GRANTED for each.
        shadowOf(a.getApplication()).grantPermissions(access.requestedPermissions);
        a.onRequestPermissionsResult(access.requestCode, access.requestedPermissions, new int[access.requestedPermissions.length]);
        // The positive button picks the gallery, the negative one the camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(gallery ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(gallery ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // Hands the given intent back to the screen as the gallery's or camera's answer.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, returned);
    }

    /** The gallery's answer: a content Uri of a 120x80 image; the crop screen then crops it, or is cancelled. */
    private static void galleryPicture(Activity a, boolean cropped) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 120x80 PNG; the add test expects the crop to store it as 80x80.
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // nanoTime keeps each Uri distinct, so earlier registrations cannot answer for it.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // The resolver serves these bytes for the Uri, and DecodingMediaStore then decodes them.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        picture(a, true, new Intent().setData(uri));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen runs for real; its result code and intent are fed back to the asking
        // screen below.
        CropImageActivity cropScreen = open(CropImageActivity.class, crop.intent);
        // Reaches the crop screen's button bar by child position: the second child of the content
        // view's root.
        ViewGroup root = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(cropped ? 1 : 0).performClick(); // Crop or Cancel
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private static Intent cameraThumbnail() {
        // The camera answers with a 40x30 thumbnail under "data"; the tests read 40 wide or 30
        // high back from the service.
        return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    /** The stored picture as the service serves it. */
    private static BufferedImage stored(JSONObject profile) throws Exception {
        // Downloads the image at the URL the service stored and decodes it with ImageIO to read
        // its size.
        return ImageIO.read(new URL(profile.getString("profile_image")));
    }

    @Test
    public void pickingAProfileStoresItInTheSessionAndOpensHome() {
        String kid = addOnService("Kid");
        WhoWatchingActivity picker = open(WhoWatchingActivity.class);
        // The signed-in profile, Kid and the trailing Add Profile tile make three rows.
        assertEquals(3, rows(picker, R.id.ry_whowatching));
        assertEquals("Add Profile", name(picker, 2));
        assertEquals("Kid", name(picker, 1));
        // Tapping a profile's tile selects it, stores it in the session and opens Home.
        tile(picker, 1).performClick();
        started(picker, HomeActivity.class);
        assertTrue(picker.isFinishing());
        assertEquals(kid, session().getProfileId());
        assertEquals("Kid", session().getProfileName());
        assertEquals("All", session().getMaturityLevel());
    }

    @Test
    public void addingAProfileWithAGalleryPictureCropsItAndShowsItInThePicker() throws Exception {
        WhoWatchingActivity picker = open(WhoWatchingActivity.class);
        // Only the signed-in profile and the Add tile, so row 1 opens the add screen.
        assertEquals(2, rows(picker, R.id.ry_whowatching));
        tile(picker, 1).performClick();
        ProfileAddActivity add = follow(picker, ProfileAddActivity.class);
        // The spinner shows "+7"; the service stores it as "7+", as asserted below.
        choose(levels(add), "+7");
        type(add, R.id.ed_user_name, "Kid");
        galleryPicture(add, true);
        tap(add, R.id.tv_done);
        AppHarness.waitFor("the add screen to close", add::isFinishing);

        WhoWatchingActivity again = open(WhoWatchingActivity.class);
        assertEquals(3, rows(again, R.id.ry_whowatching));
        assertEquals("Kid", name(again, 1));
        AppHarness.waitFor("the new profile's picture", () -> tile(again, 1).getDrawable() != null);
        JSONObject kid = profiles().getJSONObject(1);
        assertEquals("7+", kid.getString("maturity_level"));
        // The 120x80 picture comes back cropped to 80 by 80.
        assertEquals(80, stored(kid).getWidth());
        assertEquals(80, stored(kid).getHeight());
    }

    @Test
    public void addingAProfileWithACameraPictureUploadsIt() throws Exception {
        ProfileAddActivity add = open(ProfileAddActivity.class);
        levels(add);
        type(add, R.id.ed_user_name, "Snap");
        picture(add, false, cameraThumbnail());
        tap(add, R.id.tv_done);
        AppHarness.waitFor("the add screen to close", add::isFinishing);
        JSONObject snap = profiles().getJSONObject(1);
        assertEquals("Snap", snap.getString("profile_name"));
        assertEquals("All", snap.getString("maturity_level"));
        assertEquals(40, stored(snap).getWidth());
    }

    @Test
    public void editingAProfileShowsItAndSavesANewNameLevelAndPicture() throws Exception {
        String before = profiles().getJSONObject(0).getString("profile_image");
        ProfileManageActivity manage = open(ProfileManageActivity.class);
        rows(manage, R.id.ry_whowatching);
        tile(manage, 0).performClick();
        ProfileEditActivity edit = follow(manage, ProfileEditActivity.class);
        assertEquals("Ann", typed(edit, R.id.ed_user_name));
        // The existing profile's level "+13" is preselected.
        assertEquals("+13", levels(edit).getSelectedItem());
        ImageView shown = edit.findViewById(R.id.iv_profile_img);
        AppHarness.waitFor("the profile's picture", () -> shown.getDrawable() != null);

        type(edit, R.id.ed_user_name, "Annie");
        choose(levels(edit), "+16");
        picture(edit, false, cameraThumbnail());
        tap(edit, R.id.tv_update);
        AppHarness.waitFor("the edit screen to close", edit::isFinishing);
        WhoWatchingActivity picker = open(WhoWatchingActivity.class);
        rows(picker, R.id.ry_whowatching);
        assertEquals("Annie", name(picker, 0));
        JSONObject annie = profiles().getJSONObject(0);
        assertEquals("16+", annie.getString("maturity_level"));
        // A new picture gets a new URL; its height of 30 is the camera thumbnail's.
        assertNotEquals(before, annie.getString("profile_image"));
        assertEquals(30, stored(annie).getHeight());
    }

    @Test
    public void editingWhenTheLevelsFailToLoadAndTheCropIsCancelledKeepsTheLevelAndThePicture() throws Exception {
        String before = profiles().getJSONObject(0).getString("profile_image"), levels = Api.user_maturitylevel;
        // Makes the level list fail to load; restored in finally since the static field is shared
        // across tests.
        Api.user_maturitylevel = "http://127.0.0.1:1/api/maturitylevel";
        try {
            ProfileEditActivity edit = editFromManage(0);
            // The loading dialog closes after the failed request, which marks the failure as
            // handled.
            AppHarness.waitFor("the levels' failure", () -> !ShadowDialog.getLatestDialog().isShowing());
            type(edit, R.id.ed_user_name, "Annie");
            galleryPicture(edit, false);
            tap(edit, R.id.tv_update);
            AppHarness.waitFor("the edit screen to close", edit::isFinishing);
        } finally {
            Api.user_maturitylevel = levels;
        }
        JSONObject annie = profiles().getJSONObject(0);
        // The name changes while the level stays 13+, since no list was offered, and the cancelled
        // crop leaves the picture URL as it was.
        assertEquals("Annie 13+", annie.getString("profile_name") + " " + annie.getString("maturity_level"));
        assertEquals(before, annie.getString("profile_image"));
    }

    private ProfileEditActivity editFromManage(int position) {
        ProfileManageActivity manage = open(ProfileManageActivity.class);
        rows(manage, R.id.ry_whowatching);
        tile(manage, position).performClick();
        return follow(manage, ProfileEditActivity.class);
    }

    @Test
    public void removingAnotherProfileClosesTheScreenAndRemovingTheActiveOneMovesTheSession() {
        // Profiles are the active one, then Bo, then Cy, so position 2 is Cy.
        String active = session().getProfileId(), bo = addOnService("Bo");
        addOnService("Cy");
        ProfileEditActivity edit = editFromManage(2);
        tap(edit, R.id.tv_remove);
        toastIs("Profile removed");
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        // Removing a profile other than the active one only closes the screen; the session keeps
        // its profile.
        assertEquals(active, session().getProfileId());

        ProfileEditActivity editActive = editFromManage(0);
        tap(editActive, R.id.tv_remove);
        // Removing the active profile moves the session to the one remaining, Bo, and opens Home,
        // leaving one of the three.
        started(editActive, HomeActivity.class);
        assertEquals(bo, session().getProfileId());
        assertEquals("Bo", session().getProfileName());
        assertEquals(1, profiles().length());
    }

    @Test
    public void anEmptyNameAndASixthProfileAreRefused() {
        // With the signed-in profile these make five, and the picker then shows no Add tile, so
        // row 4 is Ed.
        for (String name : new String[]{"Bo", "Cy", "Di", "Ed"}) addOnService(name);
        WhoWatchingActivity picker = open(WhoWatchingActivity.class);
        assertEquals(5, rows(picker, R.id.ry_whowatching));
        assertEquals("Ed", name(picker, 4));
        tap(picker, R.id.cv_add_profile);
        ProfileAddActivity add = follow(picker, ProfileAddActivity.class);
        levels(add);
        tap(add, R.id.tv_done);
        // The empty name is checked first, before the service refuses a sixth profile.
        toastIs(text(R.string.enter_user_name));
        type(add, R.id.ed_user_name, "Flo");
        tap(add, R.id.tv_done);
        toastIs("You can add at most 5 profiles");
        assertFalse(add.isFinishing());
        // The refused add leaves the count at five.
        assertEquals(5, profiles().length());
    }
}
