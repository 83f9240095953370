/*
 * Tests sign-in on LoginActivity. A good sign-in stores the account in the session, finishes the
 * screen and opens WhoWatchingActivity, and a later start with the token stored goes straight to
 * the picker. Empty fields and a wrong password show toasts, start nothing and store no token, and
 * the activation link needs a typed email that it then passes on to VerifyOTPActivity.
 */
package com.branovel.playnow.accounts;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.branovel.playnow.accounts.Kit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign in at the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void service() {
        AppHarness.api();
    }

    @Test
    public void signingInStoresTheAccountAndOpensTheProfilePicker() {
        AppHarness.Account account = AppHarness.newAccount();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.ed_login_email, account.email);
        type(login, R.id.ed_login_password, account.password);
        tap(login, R.id.btn_login);
        started(login, WhoWatchingActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(account.userId, session().getUserId());
        assertEquals(account.email, session().getemail());
        assertEquals("Ann Lee", session().getFullName());
        assertEquals("free", session().getUser_subscription());
        assertFalse(session().getToken().isEmpty());
        // with the token stored, the next start goes straight to the picker
        started(open(LoginActivity.class), WhoWatchingActivity.class);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefusedAndTheActivationLinkTakesTheEmail() {
        AppHarness.Account account = AppHarness.newAccount();
        LoginActivity login = open(LoginActivity.class);
        // With both fields empty the email is reported first; the password message appears only
        // once an email is typed.
        tap(login, R.id.btn_login);
        toastIs(text(R.string.enter_email));
        tap(login, R.id.txt_verify);
        toastIs(text(R.string.enter_email));
        type(login, R.id.ed_login_email, account.email);
        tap(login, R.id.btn_login);
        toastIs(text(R.string.enter_password));
        type(login, R.id.ed_login_password, "wrong-one");
        tap(login, R.id.btn_login);
        toastIs("Wrong password");
        // A refused sign-in starts no screen and leaves the stored token empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", session().getToken());
        tap(login, R.id.txt_verify);
        // The verify link carries the typed email in the intent's "email" extra.
        assertEquals(account.email, started(login, VerifyOTPActivity.class).getStringExtra("email"));
    }
}
