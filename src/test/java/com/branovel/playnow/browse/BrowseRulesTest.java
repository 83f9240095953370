/*
 * Robolectric tests that drive HomeActivity and the details screens against the service that
 * AppHarness prepares before each test. They cover Back across the bottom tabs, switching section,
 * kind and genre, paging of recent searches, refusals for unknown ids, empty search results, and
 * the action sheets on a continue-watching entry. Each test taps views by id, then waits with
 * AppHarness.waitFor for the asynchronous loads before it asserts. pick answers whichever dialog
 * the last tap opened.
 */
package com.branovel.playnow.browse;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.*;
import com.branovel.playnow.fragment.*;
import com.branovel.playnow.helper.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.branovel.playnow.browse.BrowseJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseRulesTest {

    @Before
    public void service() {
        // Runs before every test, so each one starts with the service set up and a freshly
        // signed-in account that has a profile. The account's token and user id feed the posts in
        // recentSearchesPageOnAsTheListScrolls.
        AppHarness.api();
        account = AppHarness.signedInWithProfile();
    }

    /**
     * Works only after a tap that opened a dialog, such as ll_list opening the section picker,
     * because it searches the latest dialog for the id.
     */
    static void pick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void backWalksTheTabsWithTheirHighlightAndTheSectionPickersSwitchScreens() {
        HomeActivity a = home();
        int[] labels = {R.id.txt_bt_home, R.id.txt_bt_search, R.id.txt_bt_watchlist, R.id.txt_bt_download};
        Class<?>[] screens = {HomeFragment.class, SearchFragment.class, WatchlistFragment.class, DownloadFragment.class};
        // Walks forward through search, watchlist and download, so Back has three tabs to unwind
        // before home.
        for (int b : new int[]{R.id.ll_bt_search, R.id.ll_bt_watchlist, R.id.ll_bt_download}) {
            a.findViewById(b).performClick();
            screen(a);
        }
        // Back from download lands on watchlist (i = 2), then search (1), then home (0). At each
        // step only label i may be white; after the first Back, for example, only txt_bt_watchlist
        // is.
        for (int i = 2; i >= 0; i--) {
            a.onBackPressed();
            assertEquals(screens[i], screen(a).getClass());
            for (int l = 0; l < labels.length; l++) {
                assertEquals("tab " + l + " after Back to " + screens[i].getSimpleName(), l == i, white(a, labels[l]));
            }
        }
        click(a, R.id.txt_home_movie);
        screen(a);
        // The movie genres load asynchronously, and the section picker is opened only once they
        // are there.
        AppHarness.waitFor("the movies tab", () -> count(a, R.id.rv_genre_movie) > 0);
        click(a, R.id.ll_list);
        pick(R.id.txt_tvshows);
        assertEquals(HomeTvShowFragment.class, screen(a).getClass());
        AppHarness.waitFor("the TV-shows tab", () -> count(a, R.id.rv_genre_tvshow) > 0);
        click(a, R.id.ll_list);
        pick(R.id.txt_home);
        assertEquals(HomeFragment.class, screen(a).getClass());
        assertTrue(white(a, R.id.txt_bt_home));
        AppHarness.waitFor("home rows", () -> shown(a, R.id.ll_trending_tvshow));
    }

    @Test
    public void theGenreScreenSwitchesKindAndGenre() {
        HomeActivity a = home();
        click(a, R.id.txt_home_tvshows);
        AppHarness.waitFor("genres", () -> count(a, R.id.rv_genre_tvshow) > 0);
        click(a, R.id.ll_genre_select);
        // Index 2 is the genre that the counts below show as Drama: two shows, and five movies
        // over two pages.
        pickGenre(2);
        assertEquals(HomeMovieTvShowGenreFragment.class, screen(a).getClass());
        assertEquals("TV Shows", text(a, R.id.txt_page_name));
        AppHarness.waitFor("Drama shows", () -> count(a, R.id.mylist) == 2);
        assertEquals("TvShowDetailsActivity 105", opened(tap(a, R.id.mylist, 1)));
        click(a, R.id.ll_list);
        // Switching kind keeps the chosen genre and changes only the page name and the list.
        pick(R.id.txt_movies);
        assertEquals("Movies", text(a, R.id.txt_page_name));
        AppHarness.waitFor("Drama movies", () -> count(a, R.id.mylist) == 5);
        click(a, R.id.ll_genre_select);
        pickGenre(0);
        assertEquals("Action", text(a, R.id.txt_movie_genres));
        AppHarness.waitFor("Action movies", () -> count(a, R.id.mylist) == 4);
        click(a, R.id.ll_genre_select);
        pickGenre(2);
        // Coming back to Drama must rebuild the list, giving Drama's five rows rather than its
        // rows appended to Action's four.
        AppHarness.waitFor("both pages of Drama after Action's one", () -> count(a, R.id.mylist) == 5);
        assertEquals("MovieDetailsActivity 12", opened(tap(a, R.id.mylist, 4)));
    }

    @Test
    public void recentSearchesPageOnAsTheListScrolls() {
        // Posts movies 1, 2, 3, 5 and 7 as recent searches under the current profile.
        for (String id : new String[]{"1", "2", "3", "5", "7"}) {
            AppHarness.post("recentsearch", account.token, "user_id", account.userId, "profile_id",
                    new SessionManager(RuntimeEnvironment.getApplication()).getProfileId(), "data_type", "movie", "data_id", id);
        }
        HomeActivity a = home();
        click(a, R.id.ll_bt_search);
        assertTrue("the next page shows as the list scrolls on", scrollsOnTo(a, R.id.rv_recent_search, 5));
        // Movie 1 was posted first and sits at position 4, so the list runs newest first.
        assertEquals("MovieDetailsActivity 1", opened(tap(a, R.id.rv_recent_search, 4)));
    }

    @Test
    public void unknownTitlesShowTheServiceMessageAndPlayNothing() {
        // Id 999 is unknown to the service. The toast shows the service's own message, and Play
        // starts nothing.
        MovieDetailsActivity m = start(MovieDetailsActivity.class, "999");
        AppHarness.waitFor("refusal", () -> "Video not found".equals(ShadowToast.getTextOfLatestToast()));
        click(m, R.id.ll_play);
        assertNull(shadowOf(m).getNextStartedActivity());
        TvShowDetailsActivity t = start(TvShowDetailsActivity.class, "999");
        AppHarness.waitFor("refusal", () -> "TV show not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, t.<LinearLayout>findViewById(R.id.ll_seasons).getChildCount());
    }

    @Test
    public void allResultsWithoutMatchesSaySoAndAnEmptyBoxShowsRecentSearches() {
        HomeActivity a = home();
        click(a, R.id.ll_bt_search);
        AppHarness.waitFor("recent searches", () -> shown(a, R.id.ll_recent_search));
        ((TextView) a.findViewById(R.id.ed_search)).setText("zzz");
        assertFalse(shown(a, R.id.ll_recent_search));
        // Each "all" link opens a result screen that, with no matches, shows its own message in
        // place of the list. Back returns to search before the next link is tried.
        for (int link : new int[]{R.id.ll_all_movie, R.id.ll_all_tvshow}) {
            a.findViewById(link).performClick();
            AppHarness.waitFor("the message", () -> shown(a, R.id.txt_no_data_mylist));
            assertEquals(link == R.id.ll_all_movie ? "No movie found" : "No TV show found", text(a, R.id.txt_no_data_mylist));
            assertFalse(shown(a, R.id.mylist));
            a.onBackPressed();
            screen(a);
        }
        ((TextView) a.findViewById(R.id.ed_search)).setText("");
        assertTrue(shown(a, R.id.ll_recent_search));
    }

    @Test
    public void theSheetsActOnAMovieEntryUnderItsOwnId() {
        // Puts movie 3 into continue watching, so the home row holds exactly one entry.
        continueAt("3", "movie");
        HomeActivity h = home();
        AppHarness.waitFor("continue watching", () -> count(h, R.id.rv_continue_watching) == 1);
        // Each sheet call opens a fresh sheet from the row's icon. Every action below must then
        // act on id 3, the movie's own id.
        assertEquals("Movie Info", text(sheet(h, R.id.iv_info, "info"), R.id.txt_info));
        sheet(h, R.id.iv_info, "info").findViewById(R.id.ll_watchlist).performClick();
        AppHarness.waitFor("movie on My List", () -> listed("userwatchlist", "3"));
        sheet(h, R.id.iv_more, "more").findViewById(R.id.ll_favorite).performClick();
        AppHarness.waitFor("movie in favourites", () -> listed("userfavourites", "3"));
        sheet(h, R.id.iv_more, "more").findViewById(R.id.ll_info).performClick();
        assertEquals("MovieDetailsActivity 3", opened(shadowOf(h).getNextStartedActivity()));
        sheet(h, R.id.iv_more, "more").findViewById(R.id.ll_remove).performClick();
        AppHarness.waitFor("removed", () -> !listed("continuewatching", "3"));
    }
}
