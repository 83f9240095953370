/*
 * Drives API_Login against the account service and checks what reaches its listener. The private
 * login helper starts a sign-in, records the outcome in the shared result array through one of the
 * three listener callbacks, then waits until a callback has set result[0]. Each test reads the
 * array afterwards, so a test that signs in twice must clear result[0] between calls, or the
 * second wait would end at once on the stale value.
 */
package com.branovel.playnow.aapi_retrofit;

import com.branovel.playnow.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class API_LoginTest {

    /**
     * Slot 0 holds the outcome tag ("success", "failed" or "server"), slot 1 the user id or the
     * message, and slot 2 the token; only the success callback writes slot 2.
     */
    private final String[] result = new String[3];

    private void login(String email, String password) {
        new API_Login(RuntimeEnvironment.getApplication(), new API_Login.onLoginListener() {
            @Override
            public void onLoginSuccess(String message, String userId, String mail, String first_name, String last_name,
                                       String user_name, String profile, String childMode, String token, String user_subscription) {
                result[0] = "success";
                result[1] = userId;
                result[2] = token;
            }

            @Override
            public void onLoginFailed(String message) {
                result[0] = "failed";
                result[1] = message;
            }

            @Override
            public void onLoginServerFailed(String message) {
                result[0] = "server";
                result[1] = message;
            }
        }).Login(email, password);
        // The reply arrives asynchronously, so without this wait the assertions would read an
        // empty array.
        AppHarness.waitFor("the login reply", () -> result[0] != null);
    }

    @Test
    public void anActivatedAccountGetsItsUserAndToken() {
        AppHarness.Account account = AppHarness.newAccount();
        login(account.email, account.password);
        assertEquals("success", result[0]);
        assertEquals(account.userId, result[1]);
        assertFalse(result[2].isEmpty());
    }

    @Test
    public void aWrongPasswordOrAnInactiveAccountIsRefusedWithTheServicesMessage() {
        AppHarness.Account account = AppHarness.newAccount();
        login(account.email, "wrong-password");
        assertEquals("failed", result[0]);
        assertEquals("Wrong password", result[1]);

        // Cleared so the next wait really waits for the second reply instead of returning on the
        // first one's tag.
        result[0] = null;
        // nanoTime makes an address no earlier run registered; the account is registered but never
        // given its code, so sign-in is refused as not activated.
        String email = "new." + System.nanoTime() + "@example.com";
        AppHarness.post("registeruser", null, "first_name", "Bo", "last_name", "Ray", "email", email, "password", "secret1");
        login(email, "secret1");
        assertEquals("failed", result[0]);
        assertEquals("Account not activated: enter the code mailed to you", result[1]);
    }
}
