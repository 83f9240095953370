/*
 * Tests the browsing screens end to end: Home's slider, rows and tab bar, the Movies and TV Shows
 * tabs with genre paging, movie and show details, the player with continue watching, search, and
 * screens being recreated. Each test signs in with a profile in @Before and keeps the account in a
 * static field that the service helpers read. Static helpers lay out lists, tap rows and take the
 * intent that was started, name it as "Class videoid", and compare screens with what the service
 * holds for the session's profile. screen idles the main looper before reading the current
 * fragment, so transactions and dialogs have landed before any check.
 */
package com.branovel.playnow.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.*;
import com.branovel.playnow.fragment.*;
import com.branovel.playnow.helper.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browsing jobs, one test each, through the screens against the media service stand-in (also the
 * tests of MovieDetailsActivity, TvShowDetailsActivity and SearchTvShowFragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest {

    /**
     * Static so the static service helpers can use its token and user id; reassigned before every
     * test.
     */
    static AppHarness.Account account;

    @Before
    public void service() {
        AppHarness.api();
        account = AppHarness.signedInWithProfile();
    }

    static HomeActivity home() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home counts as loaded once the trending TV row is shown.
        AppHarness.waitFor("home rows", () -> shown(a, R.id.ll_trending_tvshow));
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    static String text(Object in, int id) {
        // Looks in a Dialog's views or an Activity's; any other object fails the cast.
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static RecyclerView list(Activity a, int id) {
        return lay(a.findViewById(id));
    }

    static RecyclerView lay(RecyclerView rv) {
        // Every row read and tap goes through laidOut, so view holders exist for the rows asked
        // about.
        return AppHarness.laidOut(rv, 1920);
    }

    static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Gives 0 when the list is not on the current screen or has no adapter yet, so polling
        // before data arrives does not throw.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Runs the app a task at a time until the list holds n rows, then scrolls it on at once, before
     * the next frame is laid out, as a running fling does; tells if the last row then shows.
     */
    static boolean scrollsOnTo(Activity a, int id, int n) {
        // Stops as soon as the nth row arrives, at most 15 seconds of wall time, running one
        // main-loop task at a time so no later layout pass runs first.
        for (long end = System.currentTimeMillis() + 15000; count(a, id) < n && System.currentTimeMillis() < end; ) {
            ShadowLooper.runMainLooperOneTask();
        }
        RecyclerView rv = a.findViewById(id);
        // Scrolling before the next layout mimics a fling already moving; the check is whether the
        // newly added last row then gets a view holder.
        rv.scrollBy(0, 300);
        return rv.findViewHolderForAdapterPosition(n - 1) != null;
    }

    /** Taps row i of a list and gives the screen it opens. */
    static Intent tap(Activity a, int id, int i) {
        return tap(a, (RecyclerView) a.findViewById(id), i);
    }

    static Intent tap(Activity a, RecyclerView rv, int i) {
        // Throws a NullPointerException if row i is not laid out; the intent is taken off the
        // queue, or null if nothing started.
        lay(rv).findViewHolderForAdapterPosition(i).itemView.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String opened(Intent i) {
        // Drops the package, so MovieDetailsActivity started with videoid 5 reads
        // "MovieDetailsActivity 5".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("videoid");
    }

    static Fragment screen(FragmentActivity a) {
        // Idling first commits pending fragment transactions, so the fragment found is the one
        // just shown.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.fy_home);
    }

    static boolean white(HomeActivity a, int label) {
        // The highlighted tab's label is drawn in the white colour resource.
        return ((TextView) a.findViewById(label)).getCurrentTextColor() == a.getResources().getColor(R.color.white);
    }

    static void pickGenre(int position) {
        // Clicks the given position in the genre dialog's list without a view.
        ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.list_genres).performItemClick(null, position, position);
    }

    static <T extends Activity> T start(Class<T> details, String id) {
        // Details screens take the video id in the "videoid" extra.
        return Robolectric.buildActivity(details, new Intent(RuntimeEnvironment.getApplication(), details).putExtra("videoid", id)).setup().get();
    }

    static <T extends Activity> T open(Class<T> details, String id) {
        T a = start(details, id);
        // The screen counts as loaded once the title is non-empty.
        AppHarness.waitFor("details", () -> text(a, R.id.txt_title).length() > 0);
        return a;
    }

    static boolean icon(Activity a, int id, int drawable) {
        ImageView v = a.findViewById(id);
        // Drawables match by constant state, which is shared by drawables loaded from the same
        // resource.
        return v.getDrawable() != null && v.getDrawable().getConstantState().equals(a.getDrawable(drawable).getConstantState());
    }

    static void toggle(Activity a, int button, int image, int drawable) {
        a.findViewById(button).performClick();
        AppHarness.waitFor("icon", () -> icon(a, image, drawable));
    }

    /** What the service holds for the session's profile under path. */
    static String onService(String path) {
        // Returns the whole reply as text, which listed searches.
        return AppHarness.post(path, account.token, "user_id", account.userId,
                "profile_id", new SessionManager(RuntimeEnvironment.getApplication()).getProfileId()).toString();
    }

    static void continueAt(String id, String type) {
        // Seeds an entry 1 second into a 3-second clip, so Home's bar shows 33.
        AppHarness.post("addcontinuewatching", account.token, "user_id", account.userId, "profile_id",
                new SessionManager(RuntimeEnvironment.getApplication()).getProfileId(), "video_id", id,
                "video_type", type, "total_duration", "00:00:03", "last_duration", "00:00:01");
    }

    static boolean listed(String path, String id) {
        // Matches the exact JSON pair, so id 1 does not match 11.
        return onService(path).contains("\"data_id\":\"" + id + "\"");
    }

    /** Opens the player as the intent asks and waits until it has learnt the clip's length. */
    static PlayerActivity player(Intent intent) {
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The clip lasts 3 seconds, so showing 00:03 means the player has read its length.
        AppHarness.waitFor("the clip's duration", () -> text(p, R.id.exo_duration).equals("00:03"));
        return p;
    }

    /** Lets the device clock, which the player's position follows, run for ms milliseconds. */
    static void play(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            // Moves the looper clock in 100 ms steps with a real 30 ms pause each step; for
            // example 2100 ms runs 21 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** The progress bar of the first continue-watching row. */
    static int watched(HomeActivity h) {
        // The progress is a percentage of the clip, as the tests assert: 2 of 3 seconds gives 67.
        return list(h, R.id.rv_continue_watching).findViewHolderForAdapterPosition(0).itemView.<SeekBar>findViewById(R.id.sk_main).getProgress();
    }

    static Dialog sheet(HomeActivity h, int button, String tag) {
        // Opens a sheet from the first continue-watching row, idles so its DialogFragment is
        // added, and returns the dialog found by tag.
        list(h, R.id.rv_continue_watching).findViewHolderForAdapterPosition(0).itemView.findViewById(button).performClick();
        screen(h);
        return ((DialogFragment) h.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void homeShowsSliderAndRowsOpensDetailsSwitchesTabsAndAsksBeforeLeaving() {
        HomeActivity a = home();
        assertTrue(shown(a, R.id.rl_viewpager));
        int[] rows = {R.id.rv_new_release_movie, R.id.rv_trending_movie, R.id.rv_new_release_tvshow, R.id.rv_trending_tvshow};
        for (int i = 0; i < rows.length; i++) {
            // Expected counts: 6 new movies, 5 trending movies, 5 new shows and 2 trending shows.
            assertEquals(new int[]{6, 5, 5, 2}[i], count(a, rows[i]));
        }
        ((ViewPager) a.findViewById(R.id.viewpager_page1)).getChildAt(0).findViewById(R.id.image).performClick();
        // The first slider page may be one of several movies, so the id is matched against a set.
        assertTrue(opened(shadowOf(a).getNextStartedActivity()).matches("MovieDetailsActivity (1|2|5|11)"));
        assertEquals("MovieDetailsActivity 5", opened(tap(a, R.id.rv_new_release_movie, 0)));
        assertEquals("TvShowDetailsActivity 102", opened(tap(a, R.id.rv_trending_tvshow, 1)));

        int[] buttons = {R.id.ll_bt_search, R.id.ll_bt_watchlist, R.id.ll_bt_download, R.id.ll_bt_home};
        int[] labels = {R.id.txt_bt_search, R.id.txt_bt_watchlist, R.id.txt_bt_download, R.id.txt_bt_home};
        Class<?>[] screens = {SearchFragment.class, WatchlistFragment.class, DownloadFragment.class, HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], screen(a).getClass());
            for (int l = 0; l < labels.length; l++) {
                // Exactly the tapped tab's label is white.
                assertEquals(l == i, white(a, labels[l]));
            }
        }
        // Back on Home opens a "close" dialog first; Cancel removes it and the activity stays
        // open.
        a.onBackPressed();
        screen(a);
        DialogFragment close = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("close");
        assertNotNull("Back on Home asks first", close);
        close.getDialog().findViewById(R.id.txt_logout_cancel).performClick();
        screen(a);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("close"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void moviesAndTvShowTabsShowTheirRowsAndAGenrePagesOnScroll() {
        HomeActivity a = home();
        click(a, R.id.txt_home_tvshows);
        assertEquals(HomeTvShowFragment.class, screen(a).getClass());
        AppHarness.waitFor("tv-show genre rows", () -> count(a, R.id.rv_genre_tvshow) == 5);
        assertTrue(shown(a, R.id.rl_viewpager));
        assertEquals(5, count(a, R.id.rv_new_release_tvshow));
        // Back from the TV Shows tab returns to HomeFragment.
        a.onBackPressed();
        assertEquals(HomeFragment.class, screen(a).getClass());

        click(a, R.id.txt_home_movie);
        AppHarness.waitFor("movie genre rows", () -> count(a, R.id.rv_genre_movie) == 5);
        assertTrue(shown(a, R.id.rl_viewpager));
        assertEquals(6, count(a, R.id.rv_new_release_movie));
        assertEquals(5, count(a, R.id.rv_trending_movie));
        View action = list(a, R.id.rv_genre_movie).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Action", ((TextView) action.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("MovieDetailsActivity 1", opened(tap(a, (RecyclerView) action.findViewById(R.id.rv_list), 0)));

        click(a, R.id.ll_genre_select);
        // Position 2 of the genre list is Drama, as the title check below confirms.
        pickGenre(2);
        // Drama's grid loads at least four rows first; the scroll must bring the fifth in time to
        // show.
        assertTrue("Drama's next page shows as the grid scrolls on", scrollsOnTo(a, R.id.mylist, 5));
        assertEquals(HomeMovieTvShowGenreFragment.class, screen(a).getClass());
        assertEquals("Drama", text(a, R.id.txt_movie_genres));
        AppHarness.waitFor("Drama's first page", () -> count(a, R.id.mylist) >= 4);
        list(a, R.id.mylist).scrollBy(0, 200);
        AppHarness.waitFor("Drama's next page", () -> count(a, R.id.mylist) == 5);
        assertEquals("MovieDetailsActivity 12", opened(tap(a, R.id.mylist, 4)));
    }

    @Test
    public void movieDetailsPlaysTogglesMyListAndFavouriteAndOpensMoreLikeThis() {
        MovieDetailsActivity a = open(MovieDetailsActivity.class, "7");
        assertEquals("Signal Lost", text(a, R.id.txt_title));
        assertEquals("Sci-Fi, Drama", text(a, R.id.txt_genres));
        // Movie 7 starts off My List and not liked.
        AppHarness.waitFor("my list state", () -> icon(a, R.id.iv_watchlist, R.drawable.svg_add_plus));
        assertTrue(icon(a, R.id.iv_fav, R.drawable.white_like) && !icon(a, R.id.iv_fav, R.drawable.white_like_fill));

        click(a, R.id.ll_play);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets id, title, a resume point of 0 and the type as extras.
        assertEquals("7 Signal Lost 0 movie", play.getStringExtra("videoid") + " " + play.getStringExtra("video_title")
                + " " + play.getStringExtra("last_duration") + " " + play.getStringExtra("data_type"));
        assertTrue(play.getStringExtra("video_link").endsWith("/media/video/7.mp4"));

        toggle(a, R.id.ll_watchlist, R.id.iv_watchlist, R.drawable.red_right);
        toggle(a, R.id.ll_favorite, R.id.iv_fav, R.drawable.white_like_fill);
        assertTrue(listed("userwatchlist", "7") && listed("userfavourites", "7"));
        // A fresh screen reads the service's state, so this proves the toggles were saved, not
        // only drawn.
        MovieDetailsActivity again = open(MovieDetailsActivity.class, "7");
        AppHarness.waitFor("the service's state", () -> icon(again, R.id.iv_watchlist, R.drawable.red_right));
        assertTrue(icon(again, R.id.iv_fav, R.drawable.white_like_fill));
        toggle(again, R.id.ll_watchlist, R.id.iv_watchlist, R.drawable.svg_add_plus);
        assertFalse(listed("userwatchlist", "7"));

        // Uses the first screen, still alive, for its more-like-this row.
        AppHarness.waitFor("more like this", () -> count(a, R.id.ry_more_like) > 0);
        Intent more = tap(a, R.id.ry_more_like, 0);
        assertTrue(opened(more).matches("MovieDetailsActivity (1|2|6|10|11|12)"));
        // The opened title is a different movie.
        assertNotEquals("Signal Lost", text(open(MovieDetailsActivity.class, more.getStringExtra("videoid")), R.id.txt_title));
    }

    /** A season's heading and its episodes' names, as "Season 1: 1.A, 2.B". */
    static String season(View season) {
        RecyclerView episodes = lay(season.findViewById(R.id.ry_episodes));
        // Builds the heading with a colon, then each episode's name, the first after a space and
        // the rest after commas.
        StringBuilder names = new StringBuilder(((TextView) season.findViewById(R.id.txt_season)).getText() + ":");
        for (int i = 0; i < episodes.getAdapter().getItemCount(); i++) {
            names.append(i == 0 ? " " : ", ").append(((TextView) episodes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_name)).getText());
        }
        return names.toString();
    }

    @Test
    public void tvShowDetailsListsEpisodesBySeasonPlaysOneAndTogglesMyListAndFavourite() {
        TvShowDetailsActivity a = open(TvShowDetailsActivity.class, "105");
        assertEquals("The Quiet Years", text(a, R.id.txt_title));
        LinearLayout seasons = a.findViewById(R.id.ll_seasons);
        // Show 105 has two seasons, each added as a child view with its own episode list.
        AppHarness.waitFor("episodes", () -> seasons.getChildCount() == 2);
        assertEquals("Season 1: 1.The House, 2.The Letter", season(seasons.getChildAt(0)));
        assertEquals("Season 2: 1.Return", season(seasons.getChildAt(1)));
        lay(seasons.getChildAt(1).findViewById(R.id.ry_episodes)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.waitFor("player", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1013 Return episode", play.getStringExtra("videoid") + " " + play.getStringExtra("video_title")
                + " " + play.getStringExtra("data_type"));
        assertTrue(play.getStringExtra("video_link").endsWith("/media/video/1013.mp4"));

        toggle(a, R.id.ll_watchlist, R.id.iv_watchlist, R.drawable.red_right);
        toggle(a, R.id.ll_favorite, R.id.iv_fav, R.drawable.white_like_fill);
        assertTrue(listed("userwatchlist", "105") && listed("userfavourites", "105"));
        TvShowDetailsActivity again = open(TvShowDetailsActivity.class, "105");
        assertTrue(icon(again, R.id.iv_watchlist, R.drawable.red_right) && icon(again, R.id.iv_fav, R.drawable.white_like_fill));
    }

    @Test
    public void playChangeQualityBackSavesThePositionAndContinueWatchingResumesIt() throws Exception {
        MovieDetailsActivity early = open(MovieDetailsActivity.class, "2");
        click(early, R.id.ll_play);
        // Leaving movie 2's player before it loaded must save nothing; this is checked after movie
        // 7.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(early).getNextStartedActivity()).create().get().onBackPressed();
        MovieDetailsActivity details = open(MovieDetailsActivity.class, "7");
        click(details, R.id.ll_play);
        PlayerActivity p = player(shadowOf(details).getNextStartedActivity());
        assertEquals("Signal Lost", text(p, R.id.txt_player_title));
        // 2.1 seconds of clock puts the position at 00:02.
        play(2100);
        assertEquals("00:02", text(p, R.id.exo_position));
        click(p, R.id.iv_player_setting);
        screen(p);
        ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("quality")).getDialog().findViewById(R.id.rb_high).performClick();
        AppHarness.waitFor("restart", () -> p.getSupportFragmentManager().findFragmentByTag("quality") == null);
        // Picking a quality restarts playback, which must keep the position.
        assertEquals("restarted where it was", "00:02", text(p, R.id.exo_position));

        p.onBackPressed();
        assertTrue(p.isFinishing());
        AppHarness.waitFor("the saved position", () -> listed("continuewatching", "7"));
        JSONObject saved = new JSONObject(onService("continuewatching")).getJSONArray("data").getJSONObject(0).getJSONObject("movie_data");
        // Saved as last of total duration: 00:00:02 of 00:00:03.
        assertEquals("00:00:02 of 00:00:03", saved.getString("last_duration") + " of " + saved.getString("total_duration"));
        assertFalse("nothing saved for a stream left before it loaded", listed("continuewatching", "2"));

        HomeActivity h = home();
        AppHarness.waitFor("continue watching on Home", () -> shown(h, R.id.ll_continue_watching));
        assertEquals(1, count(h, R.id.rv_continue_watching));
        assertEquals("2 of 3 seconds watched", 67, watched(h));
        // Tapping the row resumes the player at the saved position.
        assertEquals("resumed", "00:02", text(player(tap(h, R.id.rv_continue_watching, 0)), R.id.exo_position));
        click(h, R.id.txt_home_movie);
        AppHarness.waitFor("continue watching on the Movies tab", () -> count(h, R.id.rv_genre_movie) > 0
                && count(h, R.id.rv_continue_watching) == 1);
        // The Movies tab's row passes the saved point as last_duration.
        assertEquals("00:00:02", tap(h, R.id.rv_continue_watching, 0).getStringExtra("last_duration"));
    }

    @Test
    public void continueWatchingSheetsPlayToggleRemoveAndOpenDetails() {
        // Seeds episode 1012 at 1 second, so Home shows one row at 33.
        continueAt("1012", "episode");
        HomeActivity h = home();
        AppHarness.waitFor("continue watching", () -> count(h, R.id.rv_continue_watching) == 1);
        assertEquals("1 of 3 seconds watched", 33, watched(h));
        Dialog info = sheet(h, R.id.iv_info, "info");
        assertEquals("The Letter / Episode Info", text(info, R.id.txt_name) + " / " + text(info, R.id.txt_info));
        info.findViewById(R.id.ll_play).performClick();
        Intent play = shadowOf(h).getNextStartedActivity();
        assertEquals("1012 episode", play.getStringExtra("videoid") + " " + play.getStringExtra("data_type"));
        assertEquals("00:01", text(player(play), R.id.exo_position));
        // Adding the episode from its sheet puts its show, 105, on My List.
        sheet(h, R.id.iv_info, "info").findViewById(R.id.ll_watchlist).performClick();
        AppHarness.waitFor("show on My List", () -> listed("userwatchlist", "105"));
        sheet(h, R.id.iv_info, "info").findViewById(R.id.ll_movie_info).performClick();
        assertEquals("TvShowDetailsActivity 105", opened(shadowOf(h).getNextStartedActivity()));

        sheet(h, R.id.iv_more, "more").findViewById(R.id.ll_favorite).performClick();
        AppHarness.waitFor("show in favourites", () -> listed("userfavourites", "105"));
        sheet(h, R.id.iv_more, "more").findViewById(R.id.ll_info).performClick();
        assertEquals("TvShowDetailsActivity 105", opened(shadowOf(h).getNextStartedActivity()));
        click(h, R.id.txt_home_tvshows);
        AppHarness.waitFor("continue watching on the TV-shows tab", () -> count(h, R.id.rv_genre_tvshow) > 0
                && count(h, R.id.rv_continue_watching) == 1);
        // Removing from the TV Shows tab's row clears it on the service and on a fresh Home.
        sheet(h, R.id.iv_more, "more").findViewById(R.id.ll_remove).performClick();
        AppHarness.waitFor("removed", () -> count(h, R.id.rv_continue_watching) == 0);
        assertFalse(listed("continuewatching", "1012"));
        assertFalse(shown(home(), R.id.ll_continue_watching));
    }

    /** Opens an all-results page from the search tab, pages to its end and goes back. */
    static void allResults(HomeActivity a, int link, Class<?> page, String title, int total) {
        // The page is expected to show at least four results first and load the rest on scrolling,
        // up to total.
        a.findViewById(link).performClick();
        assertTrue(title + " next page shows as the grid scrolls on", scrollsOnTo(a, R.id.mylist, total));
        assertEquals(page, screen(a).getClass());
        assertEquals(title, text(a, R.id.txt_title));
        AppHarness.waitFor(title + " first page", () -> count(a, R.id.mylist) >= 4);
        list(a, R.id.mylist).scrollBy(0, 300);
        AppHarness.waitFor(title + " all pages", () -> count(a, R.id.mylist) == total);
        assertNotNull(tap(a, R.id.mylist, total - 1));
        a.onBackPressed();
        screen(a);
    }

    @Test
    public void searchShowsMatchesRecordsRecentOpensAllResultsAndNoMatchShowsNoRows() {
        HomeActivity a = home();
        click(a, R.id.ll_bt_search);
        screen(a);
        ((TextView) a.findViewById(R.id.ed_search)).setText("t");
        AppHarness.waitFor("results", () -> count(a, R.id.rv_movies) == 6 && shown(a, R.id.ll_movies));
        assertTrue(shown(a, R.id.ll_tvshows) && !shown(a, R.id.ll_recent_search));
        assertEquals(5, count(a, R.id.rv_tvshows));
        assertEquals("TvShowDetailsActivity 101", opened(tap(a, R.id.rv_tvshows, 0)));
        allResults(a, R.id.ll_all_movie, SearchMovieFragment.class, "t Movies", 6);
        allResults(a, R.id.ll_all_tvshow, SearchTvShowFragment.class, "t TV Shows", 5);
        // Kept to check that this last opened title leads the recent searches.
        String movie = opened(tap(a, R.id.rv_movies, 0));
        assertTrue(movie.startsWith("MovieDetailsActivity "));

        ((TextView) a.findViewById(R.id.ed_search)).setText("zzz");
        AppHarness.waitFor("no result rows", () -> !shown(a, R.id.ll_movies) && !shown(a, R.id.ll_tvshows));
        click(a, R.id.ll_bt_home);
        screen(a);
        click(a, R.id.ll_bt_search);
        screen(a);
        // The four titles opened earlier are listed newest first, so the first show opened is at
        // position 3.
        AppHarness.waitFor("recent searches", () -> count(a, R.id.rv_recent_search) == 4 && shown(a, R.id.ll_recent_search));
        assertEquals(movie, opened(tap(a, R.id.rv_recent_search, 0)));
        assertEquals("TvShowDetailsActivity 101", opened(tap(a, R.id.rv_recent_search, 3)));
    }

    @Test
    public void homeAndBackHighlightTheTabOfTheScreenTheyShow() {
        HomeActivity a = home();
        click(a, R.id.ll_bt_search);
        screen(a);
        click(a, R.id.ll_bt_home);
        // The highlight moves on the tap itself, before the looper is idled.
        assertTrue("Home tapped over Search", white(a, R.id.txt_bt_home) && !white(a, R.id.txt_bt_search));
        screen(a);
        click(a, R.id.ll_bt_watchlist);
        screen(a);
        a.onBackPressed();
        assertTrue("Back from My List", white(a, R.id.txt_bt_home) && !white(a, R.id.txt_bt_watchlist));
    }

    @Test
    public void thePlayerPausesInTheBackgroundAndItsQualityPickerClosesWhenTheScreenIsRecreated() throws Exception {
        MovieDetailsActivity details = open(MovieDetailsActivity.class, "7");
        click(details, R.id.ll_play);
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        AppHarness.waitFor("the clip's duration", () -> text(c.get(), R.id.exo_duration).equals("00:03"));
        // Paused and stopped for 1.5 seconds the position must not move; 1.2 seconds after
        // resuming it reads 00:01.
        c.pause().stop();
        play(1500);
        c.start().resume();
        play(1200);
        assertEquals("stood still in the background, then played on", "00:01", text(c.get(), R.id.exo_position));
        click(c.get(), R.id.iv_player_setting);
        screen(c.get());
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("quality"));
        // Recreating must close the quality picker rather than restore it.
        c.recreate();
        screen(c.get());
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("quality"));
    }

    @Test
    public void homesSheetsAndLeaveDialogCloseWhenHomeIsRecreated() {
        continueAt("3", "movie");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Opens the more sheet, the info sheet and the leave dialog in turn and checks that
        // recreation drops each.
        for (String tag : new String[]{"more", "info", "close"}) {
            AppHarness.waitFor("continue watching", () -> count(c.get(), R.id.rv_continue_watching) == 1);
            if (tag.equals("close")) {
                c.get().onBackPressed();
                screen(c.get());
            } else {
                sheet(c.get(), tag.equals("more") ? R.id.iv_more : R.id.iv_info, tag);
            }
            assertNotNull(tag, c.get().getSupportFragmentManager().findFragmentByTag(tag));
            c.recreate();
            screen(c.get());
            assertNull(tag, c.get().getSupportFragmentManager().findFragmentByTag(tag));
        }
    }
}
