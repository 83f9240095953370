/*
 * Covers account activation from the login screen. Each test registers a fresh account in @Before,
 * then codeScreen types its email and follows the verify link to VerifyOTPActivity, where the
 * six-digit code the service mailed is entered. A right code must open Home, finish the code
 * screen and store a session, after which the password signs in. A short or wrong code only shows
 * a toast and leaves the account inactive, and an unreachable activation endpoint reports a lost
 * connection.
 */
package com.branovel.playnow.accounts;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.*;
import com.branovel.playnow.vollyhelper.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.branovel.playnow.accounts.Kit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivateTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own unregistered address.
     */
    private final String email = "act." + System.nanoTime() + "@example.com";

    @Before
    public void registered() {
        AppHarness.post("registeruser", null, "first_name", "Cy", "last_name", "Dee", "email", email, "password", "secret1");
    }

    private VerifyOTPActivity codeScreen() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.ed_login_email, email);
        tap(login, R.id.txt_verify);
        return follow(login, VerifyOTPActivity.class);
    }

    @Test
    public void theMailedCodeActivatesTheAccountAndOpensHome() {
        VerifyOTPActivity verify = codeScreen();
        // The code screen names the address the code went to, ending with this email.
        assertTrue(typed(verify, R.id.txt_verfity).endsWith(email));
        String code = AppHarness.mailedCode(email);
        // Typing into the first box lets focus move along, so all six boxes fill; the loop then
        // checks each holds one digit in order.
        typeCode(verify, R.id.ed_otpone, code);
        int[] boxes = {R.id.ed_otpone, R.id.ed_otptwo, R.id.ed_otpthree, R.id.ed_otpfour, R.id.ed_otpfive, R.id.ed_otpsix};
        for (int i = 0; i < 6; i++) {
            assertEquals(code.substring(i, i + 1), typed(verify, boxes[i]));
        }
        tap(verify, R.id.btn_otpsubmit);
        started(verify, HomeActivity.class);
        assertTrue(verify.isFinishing());
        assertEquals(email, session().getemail());
        assertFalse(session().getToken().isEmpty());
        assertEquals("Login successful", signIn(email, "secret1"));
    }

    @Test
    public void aMissingOrWrongCodeIsRefusedAndTheAccountStaysInactive() {
        VerifyOTPActivity verify = codeScreen();
        // Five digits is one short, so the screen refuses before any call to the service.
        typeCode(verify, R.id.ed_otpone, "12345");
        tap(verify, R.id.btn_otpsubmit);
        toastIs(text(R.string.enter_otp));
        String code = AppHarness.mailedCode(email);
        // Changes only the first digit, a 9 to 0 and anything else to 9, so the code is surely
        // wrong but still six digits; for example 481205 becomes 981205.
        typeCode(verify, R.id.ed_otpone, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        tap(verify, R.id.btn_otpsubmit);
        toastIs("Invalid code");
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertEquals("", session().getToken());
        assertEquals("Account not activated: enter the code mailed to you", signIn(email, "secret1"));
    }

    @Test
    public void aCodeThatCannotReachTheServiceSaysSo() {
        VerifyOTPActivity verify = codeScreen();
        typeCode(verify, R.id.ed_otpone, AppHarness.mailedCode(email));
        String service = Api.activeaccount;
        // The endpoint is a static field the whole app reads, so the finally block restores it or
        // later tests would hit the unreachable address.
        Api.activeaccount = "http://127.0.0.1:1/api/activeaccount";
        try {
            tap(verify, R.id.btn_otpsubmit);
            toastIs("No Internet Connection");
        } finally {
            Api.activeaccount = service;
        }
        assertNull(shadowOf(verify).getNextStartedActivity());
    }
}
