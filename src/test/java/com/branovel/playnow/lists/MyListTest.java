/*
 * Robolectric tests of the My List tab on HomeActivity and of the empty state on both lists.
 * Titles are seeded through the service and through the app's own controls, both the movie details
 * button and the info sheet of a continue-watching row. The grid's order and paging are then
 * checked through the ids its tiles open. The ActivityController pause/stop and restart/resume
 * calls stand in for home being covered by details and shown again, which is when My List reloads.
 */
package com.branovel.playnow.lists;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.FavoriteActivity;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.MovieDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My List (also the test of WatchlistFragment), and the lists' empty state. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {

    AppHarness.Account account;

    @Before
    public void signIn() {
        // Each test starts from a fresh account and reset statics.
        account = Lists.start();
    }

    @Test
    public void titlesAddedInDetailsAndTheSheetShowInMyListPageOnScrollAndGoWhenRemovedInDetails() {
        // Three movies go on My List directly through the service.
        Lists.post("addtowatchlist", account, "movie", "3", "4", "6");
        // A continue-watching entry for episode 1004, so that home shows one continue-watching row
        // whose info sheet can add its show.
        AppHarness.post("addcontinuewatching", account.token, "user_id", account.userId, "profile_id", Lists.profile(),
                "video_id", "1004", "video_type", "episode", "total_duration", "00:00:03", "last_duration", "00:00:01");
        MovieDetailsActivity details = Lists.details("2");
        details.findViewById(R.id.ll_watchlist).performClick();
        // red_right marks a title that is on My List; the icon changes only after the service
        // replies.
        AppHarness.waitFor("movie 2 on My List", () -> Lists.icon(details, R.id.iv_watchlist) == R.drawable.red_right);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        AppHarness.waitFor("continue watching", () -> Lists.count(home, R.id.rv_continue_watching) == 1);
        Lists.row(home, R.id.rv_continue_watching, 0).findViewById(R.id.iv_info).performClick();
        // Runs the main looper so that the sheet's fragment transaction is committed before
        // findFragmentByTag looks for it.
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("info");
        // The sheet adds the episode's show; the list below shows it as 102.
        sheet.getDialog().findViewById(R.id.ll_watchlist).performClick();
        AppHarness.waitFor("the show added", () -> "Added to My List".equals(ShadowToast.getTextOfLatestToast()));

        // Switches home to the My List tab.
        home.findViewById(R.id.ll_bt_watchlist).performClick();
        // four to a page: the second comes as the grid's end shows
        AppHarness.waitFor("the first page", () -> Lists.count(home, R.id.mylist) >= 4);
        Lists.grid(home, R.id.mylist).scrollBy(0, 300);
        AppHarness.waitFor("the next page", () -> Lists.count(home, R.id.mylist) == 5);
        // Newest first: the show, then movie 2 from details, then the service-added movies in
        // reverse order of adding.
        assertEquals(Arrays.asList("102", "2", "6", "4", "3"), Lists.opened(home, R.id.mylist));

        // Tile 1 is movie 2.
        Lists.row(home, R.id.mylist, 1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Home is paused and stopped as if covered by the details screen, so that restart and
        // resume later run its return path.
        controller.pause().stop();
        MovieDetailsActivity movie = Lists.details(open);
        AppHarness.waitFor("shown as on My List", () -> Lists.icon(movie, R.id.iv_watchlist) == R.drawable.red_right);
        movie.findViewById(R.id.ll_watchlist).performClick();
        // svg_add_plus marks a title that is not on the list.
        AppHarness.waitFor("removed", () -> Lists.icon(movie, R.id.iv_watchlist) == R.drawable.svg_add_plus);
        movie.finish();
        controller.restart().resume();
        // Coming back to home reloads My List, which has dropped to four titles.
        AppHarness.waitFor("the list again", () -> Lists.count(home, R.id.mylist) == 4);
        assertEquals(Arrays.asList("102", "6", "4", "3"), Lists.opened(home, R.id.mylist));
    }

    @Test
    public void emptyMyListAndFavouritesShowTheServicesMessage() {
        // The fresh account has nothing on either list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_bt_watchlist).performClick();
        // The message view may not exist until the My List fragment is in place, hence the null
        // check before isShown.
        AppHarness.waitFor("My List's message", () -> home.findViewById(R.id.txt_no_data_mylist) != null
                && home.findViewById(R.id.txt_no_data_mylist).isShown());
        assertEquals("Your list is empty", ((TextView) home.findViewById(R.id.txt_no_data_mylist)).getText().toString());
        // The grid is hidden while the empty message shows.
        assertEquals(View.GONE, home.findViewById(R.id.mylist).getVisibility());

        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        AppHarness.waitFor("the favourites' message", () -> favourites.findViewById(R.id.txt_no_data_mylist).isShown());
        // The text checked is the empty message for favourites, as opposed to My List's one above.
        assertEquals("No favourites yet", ((TextView) favourites.findViewById(R.id.txt_no_data_mylist)).getText().toString());
    }
}
