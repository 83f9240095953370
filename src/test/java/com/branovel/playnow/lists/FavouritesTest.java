/*
 * Robolectric tests of the favourites grid, run against the service through AppHarness and the
 * shared Lists steps. Each test signs in afresh, seeds favourites by posting to the service, then
 * opens FavoriteActivity and waits for its adapter to fill. The first test reaches the screen from
 * settings and checks paging and the newest-first order, read from the ids the tiles launch. It
 * then removes a title with its heart and checks the service's full list. The second test taps one
 * heart twice before any reply and checks that the other titles survive.
 */
package com.branovel.playnow.lists;

import android.content.Intent;
import android.view.View;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.FavoriteActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Replaced before every test by signIn, so each test works with its own account and profile.
     */
    AppHarness.Account account;

    @Before
    public void signIn() {
        // Lists.start also resets the app's shared static values, so state left by an earlier test
        // does not carry over.
        account = Lists.start();
    }

    @Test
    public void settingsOpensTheFavouritesWhoseHeartRemovesATitleAndWhoseTileOpensItsDetails() {
        // One request per id, in the order 1, 3, 5, 7; the grid shows the newest first, which is
        // why the expected order below is reversed.
        Lists.post("addtofavourites", account, "movie", "1", "3", "5", "7");
        Lists.post("addtofavourites", account, "tvshow", "101");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_favorite).performClick();
        // Robolectric only records the intent, so the test builds FavoriteActivity from it to keep
        // any extras that settings put on it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, next).setup().get();
        // The first page holds four tiles; the wait uses >= because the second page may already
        // have arrived.
        AppHarness.waitFor("the first page", () -> Lists.count(favourites, R.id.mylist) >= 4);
        // Scrolling the laid-out grid brings its end into view, which loads the next page; five
        // titles in all make the count 5.
        Lists.grid(favourites, R.id.mylist).scrollBy(0, 300);
        AppHarness.waitFor("the next page", () -> Lists.count(favourites, R.id.mylist) == 5);
        // The show, added last, leads, followed by the movies in reverse order of adding.
        assertEquals(Arrays.asList("101", "7", "5", "3", "1"), Lists.opened(favourites, R.id.mylist));
        Lists.row(favourites, R.id.mylist, 0).performClick();
        // Tile 0 is the show, so it opens the show details screen rather than the movie one.
        assertEquals(TvShowDetailsActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

        // The heart inside the tile removes the title, while a click on the tile itself would open
        // the details.
        Lists.row(favourites, R.id.mylist, 0).findViewById(R.id.iv_fav).performClick();
        AppHarness.waitFor("the show removed", () -> Lists.count(favourites, R.id.mylist) == 4);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        // With paginate false the service answers with the whole list, so this check does not
        // depend on the page size.
        JSONArray held = AppHarness.post("userfavourites", account.token, "user_id", account.userId, "profile_id", Lists.profile(),
                "paginate", "false").optJSONObject("data").optJSONArray("video");
        assertEquals(4, held.length());
        // Movie 7 was the last movie added, so it now comes first.
        assertEquals("7", held.optJSONObject(0).optString("data_id"));
        assertEquals(Arrays.asList("7", "5", "3", "1"), Lists.opened(favourites, R.id.mylist));

    }

    @Test
    public void aHeartTappedTwiceBeforeTheReplyTakesNoOtherTitleOff() {
        Lists.post("addtofavourites", account, "movie", "1", "3", "5", "7");
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        AppHarness.waitFor("the favourites", () -> Lists.count(favourites, R.id.mylist) == 4);
        // Counted before the taps, so that only the toasts for these two replies are awaited.
        int toasts = ShadowToast.shownToastCount();
        View heart = Lists.row(favourites, R.id.mylist, 0).findViewById(R.id.iv_fav);
        heart.performClick();
        // Both clicks land before either reply is handled; the wait below for two toasts shows
        // that each click got a reply.
        heart.performClick();
        AppHarness.waitFor("both replies", () -> ShadowToast.shownToastCount() == toasts + 2);
        // Only 5, 3 and 1, the titles not under the tapped heart, are required to stay; the result
        // for tile 0's own title is left open.
        assertTrue(Lists.opened(favourites, R.id.mylist).containsAll(Arrays.asList("5", "3", "1")));
    }
}
