/*
 * Tests SignUpActivity. A complete form creates an account, stores a session and opens the profile
 * picker, while the account stays inactive until its mailed six-digit code is entered. Bad fields
 * and a taken email show toasts and start nothing. fill rewrites all four fields and submits each
 * time, so every case starts from a fully typed form.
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

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void service() {
        AppHarness.api();
    }

    private static void fill(SignUpActivity signUp, String first, String last, String email, String password) {
        type(signUp, R.id.ed_sign_first_name, first);
        type(signUp, R.id.ed_sign_last_name, last);
        type(signUp, R.id.ed_sign_email, email);
        type(signUp, R.id.ed_sign_password, password);
        tap(signUp, R.id.btn_verify);
    }

    @Test
    public void signingUpCreatesTheAccountStoresTheSessionAndOpensThePicker() {
        // nanoTime gives an address no earlier run has registered.
        String email = "new." + System.nanoTime() + "@example.com";
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.txt_signup);
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        fill(signUp, "Bo", "Ray", email, "secret");
        started(signUp, WhoWatchingActivity.class);
        assertTrue(signUp.isFinishing());
        assertEquals(email, session().getemail());
        assertEquals("Bo Ray", session().getFullName());
        assertFalse(session().getToken().isEmpty());
        // The session already holds a token, yet a password sign-in is refused until the mailed
        // code activates the account.
        assertEquals("Account not activated: enter the code mailed to you", signIn(email, "secret"));
        assertEquals(6, AppHarness.mailedCode(email).length());
    }

    @Test
    public void emptyFieldsAndBadPasswordsSendNothingAndATakenEmailShowsTheServicesMessage() {
        String email = "bad." + System.nanoTime() + "@example.com";
        // Each row breaks one rule: an empty field in the order the screen checks them, a space in
        // the password, or "secre", one character short of six.
        String[][] cases = {
                {"", "Ray", email, "secret", text(R.string.enter_first_name)},
                {"Bo", "", email, "secret", text(R.string.enter_last_name)},
                {"Bo", "Ray", "", "secret", text(R.string.enter_email)},
                {"Bo", "Ray", email, "", text(R.string.enter_password)},
                {"Bo", "Ray", email, "sec ret1", text(R.string.password_will_not_accept_space)},
                {"Bo", "Ray", email, "secre", text(R.string.min_6_letter_req)}};
        SignUpActivity signUp = open(SignUpActivity.class);
        for (String[] c : cases) {
            fill(signUp, c[0], c[1], c[2], c[3]);
            toastIs(c[4]);
        }
        // No case reached the service, so the address still has no account.
        assertEquals("No account found for this email", signIn(email, "secret"));

        // A fresh account's email passes the local checks, but the service refuses it and its
        // message is shown.
        fill(signUp, "Bo", "Ray", AppHarness.newAccount().email, "secret");
        toastIs("Email already registered");
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertEquals("", session().getToken());
    }
}
