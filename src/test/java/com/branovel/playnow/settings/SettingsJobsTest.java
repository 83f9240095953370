/*
 * Robolectric tests that walk the settings, help and account-closing screens against the service.
 * The helpers open activities, check and pop the intents they record, and wait on adapters or
 * delayed starts. Every test signs in its own account through AppHarness and reads the session
 * back through SessionManager. signedOut gathers the checks after a log-out or closing:
 * LoginActivity starts as a new task, the session is emptied, the old token is refused, and a
 * fresh login screen stays put. The last test ends the token on the service first, then checks
 * that closing the account, signing out and loading the reasons are refused and that the session
 * is kept.
 */
package com.branovel.playnow.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.*;
import com.branovel.playnow.fragment.HomeFragment;
import com.branovel.playnow.fragment.WatchlistFragment;
import com.branovel.playnow.helper.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.branovel.playnow.AppHarness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs through their screens: settings, log out, help, closing the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * A base64 image sent as profile_image when the first test creates its second profile.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Before
    public void service() {
        // Only prepares the service; each test signs in or creates its own account.
        AppHarness.api();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // A null intent stands for a plain launch intent for the class.
        return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
    }

    static Intent started(Activity a, Class<?> expected) {
        // Removes the oldest recorded start, so consecutive calls check starts in order; when
        // nothing was started, the failure names the expected screen.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static Intent tap(Activity a, int id, Class<?> expected) {
        // Only for clicks that start a screen at once; screens started after a service reply need
        // waitStarted.
        a.findViewById(id).performClick();
        return started(a, expected);
    }

    static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    static RecyclerView rows(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        // Waits for the exact count, then lays the list out at 1920 pixels so that its rows have
        // holders.
        waitFor("rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return AppHarness.laidOut(rv, 1920);
    }

    static View row(RecyclerView rv, int pos, int id) {
        // The position must be laid out; the id names a view inside that row.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static Intent waitStarted(Activity a) {
        // peekNextStartedActivity leaves the intent in place for the wait, and
        // getNextStartedActivity then removes it.
        waitFor("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Signed out: the token is refused, the session is empty, only LoginActivity is left and stays. */
    static void signedOut(Intent login, String token) {
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking ignores any other flags while requiring both task flags to be set.
        assertEquals(task, login.getFlags() & task);
        // An emptied session reads back as empty strings.
        assertEquals("", session().getToken());
        assertEquals("", session().getProfileId());
        // The old token must now be refused by the service.
        assertFalse(AppHarness.post("profilelist", token).optBoolean("response"));
        LoginActivity next = open(LoginActivity.class, null);
        // With the emptied session, a new login screen neither moves on nor finishes.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertFalse(next.isFinishing());
    }

    @Test
    public void settingsSwitchesProfileAndOpensItsScreens() {
        AppHarness.Account a = AppHarness.signedInWithProfile();
        // A second profile, so the strip shows the first profile, Kid and an Add Profile tile,
        // three rows in all.
        JSONObject kid = AppHarness.post("profilecreate", a.token, "user_id", a.userId, "profile_name", "Kid",
                "maturity_level", "+13", "profile_image", PNG).optJSONObject("data");
        HomeActivity home = open(HomeActivity.class, null);
        SettingActivity st = open(SettingActivity.class, tap(home, R.id.iv_profile_img, SettingActivity.class));
        RecyclerView strip = rows(st, R.id.ry_setting_user, 3);
        // Only the active profile, the first one, carries the selected mark.
        assertEquals(View.VISIBLE, row(strip, 0, R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, row(strip, 1, R.id.iv_selected).getVisibility());
        assertEquals("Add Profile", ((TextView) row(strip, 2, R.id.tv_profile_name)).getText().toString());
        // The Add Profile tile opens profile creation.
        row(strip, 2, R.id.iv_profile_img).performClick();
        started(st, ProfileAddActivity.class);
        // Tapping Kid's image switches the session's profile and image and starts home again on
        // its home fragment.
        row(strip, 1, R.id.iv_profile_img).performClick();
        HomeActivity kidHome = open(HomeActivity.class, started(st, HomeActivity.class));
        assertEquals(kid.optString("profile_id"), session().getProfileId());
        assertEquals(kid.optString("profile_image"), session().getProfileImage());
        assertTrue(kidHome.getSupportFragmentManager().findFragmentById(R.id.fy_home) instanceof HomeFragment);
        // Settings stays usable after the earlier starts; each tap removes the next intent it
        // records.
        tap(st, R.id.ll_favorite, FavoriteActivity.class);
        tap(st, R.id.ll_account_settings, AccountSettingActivity.class);
        tap(st, R.id.ll_help, HelpActivity.class);
        tap(st, R.id.txt_ed_profile, ProfileManageActivity.class);
    }

    @Test
    public void settingsMyListShowsTheMyListTabOnce() {
        AppHarness.signedInWithProfile();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        SettingActivity st = open(SettingActivity.class, tap(home, R.id.iv_profile_img, SettingActivity.class));
        // Home is covered while settings is in front.
        c.pause().stop();
        st.findViewById(R.id.ll_watchlist).performClick();
        // Settings finishes itself instead of starting home; home must pick the My List tab when
        // it resumes.
        assertTrue(st.isFinishing());
        c.restart().resume();
        waitFor("my list", () -> home.getSupportFragmentManager().findFragmentById(R.id.fy_home) instanceof WatchlistFragment);
        // Home chosen afterwards stays Home when the screen comes back from another one.
        home.findViewById(R.id.ll_bt_home).performClick();
        waitFor("home", () -> home.getSupportFragmentManager().findFragmentById(R.id.fy_home) instanceof HomeFragment);
        // A pause-stop-restart-resume cycle like the one that carried the My List choice must not
        // switch Home back to My List.
        c.pause().stop().restart().resume();
        waitFor("still home", () -> true);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fy_home) instanceof HomeFragment);
    }

    @Test
    public void logOutFromSettingsAndFromHelp() {
        AppHarness.Account a = AppHarness.signedInWithProfile();
        SettingActivity st = open(SettingActivity.class, null);
        st.findViewById(R.id.txt_logout).performClick();
        // Log-out waits for the service's reply, so the start is awaited rather than checked at
        // once.
        signedOut(waitStarted(st), a.token);
        // A second account signs in after the first was signed out, so the log-out from help also
        // starts from a live session.
        AppHarness.Account b = AppHarness.signedInWithProfile();
        HelpActivity help = open(HelpActivity.class, null);
        help.findViewById(R.id.txt_logout).performClick();
        signedOut(waitStarted(help), b.token);
    }

    @Test
    public void helpOpensPagesAccountAndProfiles() {
        // newAccount gives no session, so sign-in goes through the login screen.
        AppHarness.Account a = AppHarness.newAccount();
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.ed_login_email)).setText(a.email);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(a.password);
        login.findViewById(R.id.btn_login).performClick();
        // The next screen is not checked; the wait only makes sure sign-in has finished.
        waitStarted(login);
        HelpActivity help = open(HelpActivity.class, null);
        // The privacy and terms pages show texts from the app's string resources.
        SettingDetailsActivity privacy = open(SettingDetailsActivity.class, tap(help, R.id.txt_privacy, SettingDetailsActivity.class));
        assertEquals(help.getString(R.string.page_privacy_title), ((TextView) privacy.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(help.getString(R.string.page_privacy_text), ((TextView) privacy.findViewById(R.id.txt_details)).getText().toString());
        SettingDetailsActivity terms = open(SettingDetailsActivity.class, tap(help, R.id.txt_term, SettingDetailsActivity.class));
        assertEquals(help.getString(R.string.page_terms_title), ((TextView) terms.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(help.getString(R.string.page_terms_text), ((TextView) terms.findViewById(R.id.txt_details)).getText().toString());
        AccountSettingActivity account = open(AccountSettingActivity.class, tap(help, R.id.ll_account_settings, AccountSettingActivity.class));
        assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.txt_name)).getText().toString());
        // Account settings shows the signed-in account's own email.
        assertEquals(a.email, ((TextView) account.findViewById(R.id.txt_email)).getText().toString());
        tap(help, R.id.txt_ed_profile, ProfileManageActivity.class);
    }

    @Test
    public void closeTheAccount() {
        AppHarness.Account a = AppHarness.signedInWithProfile();
        // Reads the reason count from the service, so the list check does not hard-code it.
        int reasons = AppHarness.post("reason", a.token).optJSONArray("data").length();
        HelpActivity help = open(HelpActivity.class, null);
        AccountDeleteActivity del = open(AccountDeleteActivity.class, tap(help, R.id.txt_account_delete, AccountDeleteActivity.class));
        RecyclerView rv = rows(del, R.id.ry_reason, reasons);
        del.findViewById(R.id.btn_delete).performClick();
        // With no reason chosen, delete only shows a toast and starts nothing.
        assertEquals(del.getString(R.string.page_choose_reason), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(del).getNextStartedActivity());
        // Picks the second reason.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        del.findViewById(R.id.btn_delete).performClick();
        signedOut(waitStarted(del), a.token);
        JSONObject login = AppHarness.post("login", null, "email", a.email, "password", a.password);
        // The closed account can no longer log in; the reply is printed if this fails.
        assertFalse(login.toString(), login.optBoolean("response"));
    }

    static int icon(RecyclerView rv, int pos) {
        // The resource id Robolectric recorded for the row's radio drawable; this throws if the
        // row has no drawable.
        return shadowOf(((ImageView) row(rv, pos, R.id.iv_option)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stripOfFiveHasNoAddTileAndMarksOnlyTheActive() {
        AppHarness.Account a = AppHarness.signedInWithProfile();
        String active = null;
        // Four more profiles make five; after the loop, active holds the last one created.
        for (int i = 0; i < 4; i++) {
            active = AppHarness.post("profilecreate", a.token, "user_id", a.userId, "profile_name", "P" + i,
                    "maturity_level", "+13", "profile_image", "").optJSONObject("data").optString("profile_id");
        }
        session().setProfileId(active);
        RecyclerView strip = rows(open(SettingActivity.class, null), R.id.ry_setting_user, 5);
        for (int i = 0; i < 5; i++) {
            // With five profiles the strip has no Add Profile tile, and only the fifth, active
            // profile is marked.
            assertNotEquals("Add Profile", ((TextView) row(strip, i, R.id.tv_profile_name)).getText().toString());
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, row(strip, i, R.id.iv_selected).getVisibility());
        }
    }

    @Test
    public void oneReasonAtATimeAndRefusedCallsKeepTheSession() {
        AppHarness.Account a = AppHarness.signedInWithProfile();
        AccountDeleteActivity del = open(AccountDeleteActivity.class, null);
        RecyclerView rv = rows(del, R.id.ry_reason, 5);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Calling rows again waits and lays the list out anew after each click rebinds it;
        // choosing reason 2 must uncheck reason 0.
        rows(del, R.id.ry_reason, 5).findViewHolderForAdapterPosition(2).itemView.performClick();
        rows(del, R.id.ry_reason, 5);
        assertEquals(R.drawable.svg_radio_button_uncheck, icon(rv, 0));
        assertEquals(R.drawable.svg_radio_button_check, icon(rv, 2));
        // The token ends on the service: closing and signing out are refused, nothing is cleared.
        AppHarness.post("logout", a.token);
        del.findViewById(R.id.btn_delete).performClick();
        // The service refuses the closing with "Unauthorized", and nothing is started.
        waitFor("refusal", () -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(del).getNextStartedActivity());
        // The password still logs in, so the account was not closed.
        assertTrue(AppHarness.post("login", null, "email", a.email, "password", a.password).optBoolean("response"));
        SettingActivity st = open(SettingActivity.class, null);
        st.findViewById(R.id.txt_logout).performClick();
        // The latest dialog closes once the refused sign-out reply has been handled.
        waitFor("refused sign-out", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(st).getNextStartedActivity());
        // The session still holds the original token, so nothing was cleared.
        assertEquals(a.token, session().getToken());
        // Clearing the toasts keeps the earlier "Unauthorized" toast from meeting the next wait.
        ShadowToast.reset();
        open(AccountDeleteActivity.class, null);
        // Loading the reasons on a new screen is refused too.
        waitFor("reasons refused", () -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
    }
}
