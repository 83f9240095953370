/*
 * Helpers that act as a user on the account screens under Robolectric: open an activity through
 * its lifecycle, find the next activity it started, type, tap and read views, and query the
 * session and the service. follow chains started and open, so a test moves from screen to screen
 * as a user would. Helpers that wait go through AppHarness.waitFor, so replies that arrive
 * asynchronously land before a check.
 */
package com.branovel.playnow.accounts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.helper.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Small steps a user takes on the account screens, shared by this package's tests. */
final class Kit {

    private Kit() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist and respond
        // to clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static Intent started(Activity from, Class<?> screen) {
        // Peeking first lets the wait leave the intent queued; getNextStartedActivity then removes
        // it, so each started screen is returned once.
        AppHarness.waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test when a different screen was started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String typed(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types each character into the box that has the focus, as the code boxes move it on. */
    static void typeCode(Activity a, int firstBox, String code) {
        // Focus must start on the first box; each setText is expected to move focus to the next
        // box, so the next character lands there. A code longer than the boxes keeps writing into
        // whatever holds focus.
        a.findViewById(firstBox).requestFocus();
        for (char c : code.toCharArray()) {
            ((EditText) a.getWindow().getDecorView().findFocus()).setText(String.valueOf(c));
        }
    }

    static void toastIs(String text) {
        // Only the latest toast counts, so a matching toast followed by another fails the wait.
        AppHarness.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    static SessionManager session() {
        // A new SessionManager on each call reads whatever the app stored last.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** The service's answer to a sign-in. */
    static String signIn(String email, String password) {
        return AppHarness.post("login", null, "email", email, "password", password).optString("message");
    }

    /** A row of a loaded grid, laid out. */
    static View row(Activity a, int grid, int position) {
        // Lays the list out first, because findViewHolderForAdapterPosition returns null for rows
        // not laid out, which the assert then reports.
        RecyclerView rv = AppHarness.laidOut((RecyclerView) a.findViewById(grid), 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static int rows(Activity a, int grid) {
        RecyclerView rv = a.findViewById(grid);
        // getAdapter stays null until the profiles load, so the count is read only after the wait.
        AppHarness.waitFor("the profiles", () -> rv.getAdapter() != null);
        return rv.getAdapter().getItemCount();
    }
}
