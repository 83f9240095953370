/*
 * Static steps shared by the My List, favourites and downloads tests. start resets the app's
 * statics and signs in, and post and profile address the service on behalf of the session's active
 * profile. The other steps read and drive the screens: details waits until a movie screen is
 * loaded, grid lays a RecyclerView out, and count, row and opened read its tiles. videoDir and
 * served point at downloaded files and at the clips the service serves.
 */
package com.branovel.playnow.lists;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the My List, favourites and downloads tests. */
final class Lists {

    /**
     * Not instantiable; every step is static.
     */
    private Lists() {
    }

    /** A signed-in account with a profile; the app's shared values as at a fresh start. */
    static AppHarness.Account start() {
        AppHarness.api();
        // Static fields outlive a single test in the same process, so they are reset here by hand
        // before the new sign-in.
        GlobalValue.st_page_come = "";
        GlobalValue.downloadingVideoModels.clear();
        return AppHarness.signedInWithProfile();
    }

    static String profile() {
        // A new SessionManager is made on each call, so this returns whichever profile is active
        // now, including after a switch.
        return new SessionManager(RuntimeEnvironment.getApplication()).getProfileId();
    }

    /**
     * Sends one request per id, in the order given; the replies are ignored, so a failed add only
     * shows up in later assertions.
     */
    static void post(String path, AppHarness.Account a, String type, String... ids) {
        for (String id : ids) {
            AppHarness.post(path, a.token, "user_id", a.userId, "profile_id", profile(), "data_type", type, "data_id", id);
        }
    }

    static MovieDetailsActivity details(Intent intent) {
        MovieDetailsActivity d = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        // Returns only once the title text is filled, that is, once the details request has been
        // answered.
        AppHarness.waitFor("the movie's details", () -> ((TextView) d.findViewById(R.id.txt_title)).length() > 0);
        return d;
    }

    static MovieDetailsActivity details(String id) {
        return details(new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("videoid", id));
    }

    static int icon(Activity a, int id) {
        ImageView v = a.findViewById(id);
        // Returns 0 when no drawable is set; otherwise it returns the resource id Robolectric
        // recorded for the drawable, so tests can compare it with R.drawable values.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static RecyclerView grid(Activity a, int id) {
        // Lays the grid out at 1920 pixels so that its view holders exist; unlaid rows have no
        // holder.
        return AppHarness.laidOut((RecyclerView) a.findViewById(id), 1920);
    }

    static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A missing, adapterless or hidden grid counts as 0, so a wait on the count is not met
        // while the empty-state message shows.
        return rv == null || rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE ? 0 : rv.getAdapter().getItemCount();
    }

    static View row(Activity a, int id, int i) {
        // Position i must be among the laid-out holders; otherwise
        // findViewHolderForAdapterPosition returns null and itemView throws.
        return grid(a, id).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The ids of the titles the grid's tiles open, in the order shown. */
    static List<String> opened(Activity a, int id) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count(a, id); i++) {
            row(a, id, i).performClick();
            // getNextStartedActivity removes the recorded intent, so each click's intent is read
            // exactly once; the id comes from its "videoid" extra.
            ids.add(shadowOf(a).getNextStartedActivity().getStringExtra("videoid"));
        }
        return ids;
    }

    static File videoDir() {
        // The downloads live in the public Documents folder, in a subfolder named after the
        // signed-in user's id.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                ".PlayNow/Video/" + new SessionManager(RuntimeEnvironment.getApplication()).getUserId());
    }

    /** The clip the service serves for a title's play link. */
    static byte[] served(String id) throws Exception {
        String api = AppHarness.api();
        // Cuts the last four characters off the API address to reach the root the clips are served
        // from, then appends the title's clip path.
        try (InputStream in = new URL(api.substring(0, api.length() - 4) + "media/video/" + id + ".mp4").openStream()) {
            // The whole clip is read into memory for byte-by-byte comparison.
            return in.readAllBytes();
        }
    }
}
