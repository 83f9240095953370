/*
 * Tests the forgotten-password path from the login screen through ForgotActivity, where an email
 * makes the service mail a code, to ResetActivity, where a new password is set. codeStep walks the
 * first half and checks the screen swaps the email field for code boxes and relabels its button.
 * One test follows the right code to a new password that then signs in while the old one fails.
 * The other checks a wrong code is refused, then opens ResetActivity directly with a user id
 * obtained from the service to run the password checks, and confirms the old password still works.
 */
package com.branovel.playnow.accounts;

import android.content.Intent;
import android.view.View;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.branovel.playnow.accounts.Kit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgotResetTest {

    private static ForgotActivity codeStep(String email) {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.txt_forgot);
        ForgotActivity forgot = follow(login, ForgotActivity.class);
        type(forgot, R.id.ed_forgotemail, email);
        tap(forgot, R.id.btn_forgot);
        // The code boxes appear only after the service answers, hence waiting rather than
        // asserting at once.
        AppHarness.waitFor("the code boxes", () -> forgot.findViewById(R.id.ed_otp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgot.findViewById(R.id.ll_email).getVisibility());
        // The same button now submits the code instead of the email.
        assertEquals(text(R.string.enter), typed(forgot, R.id.btn_forgot));
        return forgot;
    }

    @Test
    public void theMailedCodeLetsTheUserSetANewPasswordAndOnlyItSignsIn() {
        AppHarness.Account account = AppHarness.newAccount();
        ForgotActivity forgot = codeStep(account.email);
        typeCode(forgot, R.id.ed_forgot_one, AppHarness.mailedCode(account.email));
        tap(forgot, R.id.btn_forgot);
        ResetActivity reset = follow(forgot, ResetActivity.class);
        assertTrue(forgot.isFinishing());
        type(reset, R.id.ed_reset_new, "newpass9");
        type(reset, R.id.ed_reset_confirm, "newpass9");
        tap(reset, R.id.btn_resetsubmit);
        AppHarness.waitFor("the reset screen to close", reset::isFinishing);
        assertEquals("Wrong password", signIn(account.email, account.password));
        assertEquals("Login successful", signIn(account.email, "newpass9"));
    }

    @Test
    public void aWrongCodeAndBadNewPasswordsAreRefusedAndThePasswordStays() {
        AppHarness.Account account = AppHarness.newAccount();
        ForgotActivity forgot = codeStep(account.email);
        String code = AppHarness.mailedCode(account.email);
        // Flips only the first digit, 9 to 0 or anything else to 9, so the code is wrong yet keeps
        // its length.
        typeCode(forgot, R.id.ed_forgot_one, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        tap(forgot, R.id.btn_forgot);
        toastIs("Invalid code");
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // A new code is requested and exchanged with the service directly, bypassing the screen,
        // to get the user_id that ResetActivity reads from its "email" extra.
        AppHarness.post("forgotpassword", null, "email", account.email);
        String userId = AppHarness.post("forgotlink", null, "email", account.email,
                "otp", AppHarness.mailedCode(account.email)).optJSONObject("data").optString("user_id");
        ResetActivity reset = open(ResetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResetActivity.class).putExtra("email", userId));
        // Each row is new password, confirmation and the expected toast: a mismatch, an embedded
        // space, four characters against a six minimum, and an empty confirmation.
        String[][] cases = {{"newpass9", "newpass8", text(R.string.password_mismatch)},
                {"new pass9", "new pass9", text(R.string.password_will_not_accept_space)},
                {"new9", "new9", text(R.string.min_6_letter_req)},
                {"newpass9", "", text(R.string.enter_confirm_password)}};
        for (String[] c : cases) {
            type(reset, R.id.ed_reset_new, c[0]);
            type(reset, R.id.ed_reset_confirm, c[1]);
            tap(reset, R.id.btn_resetsubmit);
            toastIs(c[2]);
        }
        // No bad input closed the screen, and the sign-in below shows the password was not
        // changed.
        assertFalse(reset.isFinishing());
        assertEquals("Login successful", signIn(account.email, account.password));
    }
}
