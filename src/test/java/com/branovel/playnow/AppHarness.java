/*
 * Test helpers that run the app against a local media service and also drive that service
 * directly. api() starts the service on first use and records its base URL and outbox directory in
 * the playnow.api and playnow.outbox system properties, which the other helpers read. post sends
 * forms the way the app's requests do, and mailedCode reads activation codes from the outbox.
 * newAccount and signedInWithProfile chain these calls into ready accounts, the latter also
 * filling the app's SessionManager.
 */
package com.branovel.playnow;

import android.os.Looper;
import android.view.View;

import android.content.Context;

import com.branovel.playnow.helper.SessionManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mediaservice.MediaService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the media service stand-in once per JVM and points the app at it through playnow.api. */
public final class AppHarness {

    private AppHarness() {
    }

    /**
     * Synchronized so that concurrent first callers start only one service; later calls just
     * return the stored URL. If playnow.api is already set from outside, no service starts here,
     * and playnow.outbox must then be set too or outbox() fails.
     */
    public static synchronized String api() {
        if (System.getProperty("playnow.api") == null) {
            try {
                Path state = Files.createTempDirectory("media-service");
                MediaService service = MediaService.start(0, state);
                System.setProperty("playnow.outbox", service.outbox().toString());
                System.setProperty("playnow.api", service.baseUrl());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("playnow.api");
    }

    public static Path outbox() {
        api();
        return Paths.get(System.getProperty("playnow.outbox"));
    }

    /** Measures and lays the view out at a phone's width, as its window would, and gives it back. */
    public static <V extends View> V laidOut(V view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** Runs the main looper until the condition holds, as the app's network replies arrive. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Uses a 15 s deadline polled every 20 ms. Each pass first runs every queued main-looper
        // task, which is where callbacks posted to the main thread execute.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag without leaving the loop, so later sleeps return at
                // once and the wait runs on to the deadline.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Numbers the addresses newAccount makes; with System.nanoTime it keeps each email unique.
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    /** An account made on the service by hand: email, password, user id, token. */
    public static final class Account {
        public String email;
        public String password = "secret1";
        public String userId;
        public String token;
    }

    /** Posts a form to the service as the app does and gives the JSON reply. */
    public static JSONObject post(String path, String token, String... fields) {
        try {
            // The path is appended to the base URL as is, with no separator added.
            HttpURLConnection c = (HttpURLConnection) new URL(api() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw, so a non-success reply ends in
            // IllegalStateException instead of a JSON object.
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The six-digit code of the latest mail to this address. */
    public static String mailedCode(String email) {
        try {
            // Takes the first run of exactly six digits between word boundaries, so a seven-digit
            // number does not match. The mail file must already exist when this runs.
            Matcher m = Pattern.compile("\\b(\\d{6})\\b").matcher(Files.readString(outbox().resolve(email + ".txt")));
            assertTrue("no code mailed to " + email, m.find());
            return m.group(1);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account, registered, activated and signed in on the service. */
    public static Account newAccount() {
        Account a = new Account();
        a.email = "viewer" + accounts.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        post("registeruser", null, "first_name", "Ann", "last_name", "Lee", "email", a.email, "password", a.password);
        // The account is activated with the mailed code before login. A login reply without data
        // leaves data null and fails on the next line.
        post("activeaccount", null, "email", a.email, "otp", mailedCode(a.email));
        JSONObject data = post("login", null, "email", a.email, "password", a.password).optJSONObject("data");
        a.userId = data.optString("user_id");
        a.token = data.optString("token");
        return a;
    }

    /** A new account with one profile, stored in the app's session as after picking that profile. */
    public static Account signedInWithProfile() {
        Account a = newAccount();
        JSONObject p = post("profilecreate", a.token, "user_id", a.userId, "profile_name", "Ann",
                "maturity_level", "+13", "profile_image", "").optJSONObject("data");
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        session.setUserId(a.userId);
        session.setToken(a.token);
        session.setFirstName("Ann");
        session.setLastName("Lee");
        session.setFullName("Ann Lee");
        session.setemail(a.email);
        // Falls back from profile_id to id, and to "" if the reply has neither.
        session.setProfileId(p.optString("profile_id", p.optString("id")));
        session.setProfileName("Ann");
        session.setProfileImage(p.optString("profile_image"));
        session.setMaturityLevel(p.optString("maturity_level"));
        return a;
    }
}
