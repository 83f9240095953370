package com.branovel.playnow.vollyhelper;

import android.content.Context;

import com.android.volley.NetworkDispatcher;
import com.branovel.playnow.AppHarness;
import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.Model.WatchContinueModel;
import com.branovel.playnow.helper.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, through the vollyhelper classes as their callers use them, against the media service. */
@RunWith(RobolectricTestRunner.class)
public class VollyHelperRulesTest {

    private Context ctx;
    private AppHarness.Account account;
    private String pid;

    /** A listener that records each call as {method name, arguments...}. */
    private static final class Calls<L> implements InvocationHandler {
        final List<List<Object>> got = new ArrayList<>();
        final L listener;
        int seen;

        Calls(Class<L> type) {
            listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, args);
            List<Object> call = new ArrayList<>(asList(m.getName()));
            if (args != null) call.addAll(asList(args));
            got.add(call);
            return null;
        }

        List<Object> next() {
            AppHarness.waitFor("a listener call", () -> got.size() > seen);
            return got.get(seen++);
        }
    }

    private <L> List<Object> call(Class<L> type, Consumer<L> start) {
        Calls<L> c = new Calls<>(type);
        start.accept(c.listener);
        return c.next();
    }

    @Before
    public void start() {
        AppHarness.api();
        ctx = RuntimeEnvironment.getApplication();
    }

    private void signIn() {
        account = AppHarness.signedInWithProfile();
        pid = new SessionManager(ctx).getProfileId();
    }

    private static String ids(Object list) {
        return ((List<?>) list).stream().map(v -> v instanceof VideoModel ? ((VideoModel) v).getId()
                : ((WatchContinueModel) v).getId() + "@" + ((WatchContinueModel) v).getLast_duration()).collect(Collectors.joining(","));
    }

    private List<Object> watch(String type, String id) {
        return call(AddRemoveWatchlistApi.onAddWatchListener.class,
                l -> new AddRemoveWatchlistApi(ctx, l).addwatchlist(account.token, account.userId, pid, type, id));
    }

    private List<Object> favourite(String id) {
        return call(AddRemoveFavoritelistApi.onAddFavoriteListener.class,
                l -> new AddRemoveFavoritelistApi(ctx, l).addfavoritelist(account.token, account.userId, pid, "movie", id));
    }

    @Test
    public void myListAndFavouriteTogglesDecideWhatTheListsHoldPageByPage() {
        signIn();
        assertEquals(asList("onAddWatchSuccess", "Added to My List", true), watch("movie", "1"));
        assertEquals(true, watch("tvshow", "101").get(2));
        assertEquals(asList("onAddWatchSuccess", "Removed from My List", false), watch("movie", "1"));
        assertEquals(asList("onAddWatchFailed", "Title not found"), watch("tvshow", "1"));
        List<Object> list = call(WatchlistApi.onWatchlistListener.class,
                l -> new WatchlistApi(ctx, l).userWatchList(account.token, account.userId, pid, "true", "15"));
        assertEquals("101", ids(list.get(2)));
        assertTrue(((VideoModel) ((List<?>) list.get(2)).get(0)).isWatchlist());

        for (String id : new String[]{"1", "2", "3", "4", "5", "6"}) assertEquals(true, favourite(id).get(2));
        assertEquals(asList("onAddFavoriteSuccess", "Removed from favourites", false), favourite("3"));
        // FavoriteActivity: the first page, then NextPage while nextPagUrl is not "".
        Calls<UserFavoriteListApi.onUserFavoriteListListener> c = new Calls<>(UserFavoriteListApi.onUserFavoriteListListener.class);
        UserFavoriteListApi api = new UserFavoriteListApi(ctx, c.listener);
        api.userFavoriteList(account.token, account.userId, pid, "true", "15");
        List<String> pages = new ArrayList<>();
        while (true) {
            List<Object> page = c.next();
            assertEquals("onUserFavoriteListSuccess", page.get(0));
            for (Object v : (List<?>) page.get(2)) assertTrue(((VideoModel) v).isFavourite());
            pages.add(ids(page.get(2)));
            if (UserFavoriteListApi.nextPagUrl.isEmpty()) break;
            assertTrue(UserFavoriteListApi.nextPagUrl.startsWith(Api.BASE_URL + "userfavourites"));
            api.NextPage(account.token, account.userId, pid, "true", "15");
        }
        assertEquals(asList("6,5,4,2", "1"), pages);
    }

    @Test
    public void aGenresTitlesArePagedUntilTheNextPageUrlIsEmpty() {
        signIn();
        Calls<MovieGenresVideoApi.onGenresVideoListener> c = new Calls<>(MovieGenresVideoApi.onGenresVideoListener.class);
        MovieGenresVideoApi api = new MovieGenresVideoApi(ctx, c.listener);
        api.GenresVideo(account.token, pid, "3", "true", "15");
        assertEquals("1,6,7,10", ids(c.next().get(2)));
        assertTrue(MovieGenresVideoApi.nextPageURL.startsWith(Api.BASE_URL + "genresvideo"));
        api.nextPageGenre(account.token, pid, "3", "true", "15");
        assertEquals("12", ids(c.next().get(2)));
        assertEquals("", MovieGenresVideoApi.nextPageURL);
    }

    private List<Object> addProfile(String name) {
        return call(UserProfileAddApi.onUserProfileAddListener.class,
                l -> new UserProfileAddApi(ctx, l).userProfileAdd(account.token, "", name, "+13"));
    }

    @SuppressWarnings("unchecked")
    private List<UserProfileModel> profiles() {
        List<Object> r = call(UserProfilesApi.onUserProfileListener.class, l -> new UserProfilesApi(ctx, l).userProfiles(account.token));
        assertEquals("onUserProfileSuccess", r.get(0));
        return (List<UserProfileModel>) r.get(2);
    }

    private static String names(List<UserProfileModel> l) {
        return l.stream().map(p -> p.getProfile_name() + " " + p.getMaturity_level()).collect(Collectors.joining(", "));
    }

    @Test
    public void anAccountHoldsAtMostFiveProfilesAndRemovingOneFreesASlot() {
        account = AppHarness.newAccount();
        for (int i = 1; i <= 5; i++) assertEquals(asList("onUserProfileAddSuccess", "Profile created"), addProfile("P" + i));
        assertEquals(asList("onUserProfileAddFailed", "You can add at most 5 profiles"), addProfile("P6"));
        List<UserProfileModel> five = profiles();
        assertEquals("P1 13+, P2 13+, P3 13+, P4 13+, P5 13+", names(five));
        assertEquals("onUserProfileRemoveSuccess", call(UserProfileRemoveApi.onUserProfileRemoveListener.class,
                l -> new UserProfileRemoveApi(ctx, l).userProfileRemove(account.token, five.get(0).getProfile_id())).get(0));
        assertEquals("onUserProfileAddSuccess", addProfile("P6").get(0));
        assertEquals("P2 13+, P3 13+, P4 13+, P5 13+, P6 13+", names(profiles()));
    }

    private void save(String id, String type, String total, String last) {
        assertEquals("onAddRemoveSuccess", call(AddRemoveContinueApi.onAddRemoveContListener.class,
                l -> new AddRemoveContinueApi(ctx, l).addremove(account.token, account.userId, pid, id, type, total, last)).get(0));
    }

    private String movieRow() {
        return ids(call(MovieContinueWatchingApi.onContinueWatchingListener.class,
                l -> new MovieContinueWatchingApi(ctx, l).MovieContinueWatching(account.token, account.userId, pid)).get(2));
    }

    @Test
    public void aSavedPositionShowsInContinueWatchingUntilItIsRemoved() {
        signIn();
        save("7", "movie", "01:40:00", "00:10:30");
        save("1002", "episode", "00:22:00", "00:03:10");
        save("7", "movie", "01:40:00", "00:20:00");
        List<Object> home = call(AllContinueWatchingApi.onContinueWatchingListener.class,
                l -> new AllContinueWatchingApi(ctx, l).AllContinueWatching(account.token, account.userId, pid));
        assertEquals("7@00:20:00,1002@00:03:10", ids(home.get(2)));
        WatchContinueModel episode = (WatchContinueModel) ((List<?>) home.get(2)).get(1);
        assertEquals("101 00:22:00", episode.getTvshow_id() + " " + episode.getTotal_duration());
        // The first load reads the cursor: the service's single page has no next one to ask for.
        new AllContinueWatchingApi(ctx, null).nextCont(account.token);
        assertEquals("null", AllContinueWatchingApi.nextPageCont);
        assertEquals("onContinueWatchingSuccess", call(ContinueWatchingApi.onContinueWatchingListener.class,
                l -> new ContinueWatchingApi(ctx, l).ContinueWatching(account.token, account.userId, pid)).get(0));
        new ContinueWatchingApi(ctx, null).nextCont(account.token);
        assertEquals("null", ContinueWatchingApi.nextPageCont);
        assertEquals("7@00:20:00", movieRow());
        save("7", "movie", "00:00:00", "00:00:00");
        assertEquals("", movieRow());
    }

    private List<Object> otp(String code) {
        return call(ForgotOtpApi.onForgotListener.class, l -> new ForgotOtpApi(ctx, l).forgotOtp(account.email, code));
    }

    private List<Object> reset(String password) {
        return call(ResetApi.onResetListener.class, l -> new ResetApi(ctx, l).resetPass(account.userId, password, password));
    }

    @Test
    public void theMailedCodeLetsTheUserSetANewPasswordOnce() throws Exception {
        account = AppHarness.newAccount();
        assertEquals("onForgotPasswordSuccess", call(ForgotPasswordApi.onForgotPasswordListener.class,
                l -> new ForgotPasswordApi(ctx, l).forgotPassword(account.email)).get(0));
        String code = AppHarness.mailedCode(account.email);
        assertEquals(asList("onForgotOtpFailed", "Invalid code"), otp(code.equals("000000") ? "111111" : "000000"));
        assertEquals(asList("onForgotOtpSuccess", "Code verified", account.userId), otp(code));
        assertEquals("onResetSuccess", reset("newpass2").get(0));
        assertEquals(asList("onResetFailed", "Verify the code mailed to you first"), reset("again3"));
        assertEquals("Wrong password", AppHarness.post("login", null, "email", account.email, "password", account.password).getString("message"));
        assertTrue(AppHarness.post("login", null, "email", account.email, "password", "newpass2").getBoolean("response"));
    }

    @Test
    public void aBadOrEndedTokenReachesTheFailurePathWithTheServicesMessage() {
        signIn();
        assertEquals(asList("onUserProfileFailed", "Unauthorized"),
                call(UserProfilesApi.onUserProfileListener.class, l -> new UserProfilesApi(ctx, l).userProfiles("not-a-token")));
        assertEquals("onLogoutSuccess", call(LogoutApi.onLogoutListener.class, l -> new LogoutApi(ctx, l).logout(account.token)).get(0));
        assertEquals(asList("onAddWatchFailed", "Unauthorized"), watch("movie", "1"));
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void everyRequestGoesThroughTheAppsOneQueue() {
        signIn();
        call(GenresListApi.onGenresListListener.class, l -> new GenresListApi(ctx, l).GenresList(account.token));
        long threads = dispatchers();
        call(GenresListApi.onGenresListListener.class, l -> new GenresListApi(ctx, l).GenresList(account.token));
        assertEquals(threads, dispatchers());
    }

    /** A server on 127.0.0.1 that answers every request with one body and counts the requests. */
    private static final class Reply implements AutoCloseable {
        final AtomicInteger hits = new AtomicInteger();
        final HttpServer server;
        final String url;

        Reply(String body) throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", x -> {
                hits.incrementAndGet();
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
                x.close();
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    @Test
    public void aReplyLackingAKeyReachesTheServerFailedPath() throws Exception {
        String[] given = {Api.NewReleaseMovieList, Api.genreslist, Api.MovieTabGenreWiseMovie, Api.search};
        try (Reply r = new Reply("{\"response\":true,\"message\":\"ok\",\"data\":[{\"data_id\":\"1\"}]}")) {
            Api.NewReleaseMovieList = Api.genreslist = Api.MovieTabGenreWiseMovie = Api.search = r.url;
            assertEquals("onMovieNewReleaseListServerFailed", call(MovieNewReleaseListApi.onMovieNewReleaseListListener.class,
                    l -> new MovieNewReleaseListApi(ctx, l).MovieNewReleaseList("t", "1")).get(0));
            assertEquals("onGenresListServerFailed", call(GenresListApi.onGenresListListener.class,
                    l -> new GenresListApi(ctx, l).GenresList("t")).get(0));
            assertEquals("onMoviePageGenreListServerFailed", call(MoviePageGenreListApi.onMoviePageGenreListListener.class,
                    l -> new MoviePageGenreListApi(ctx, l).MoviePageGenreList("t", "1")).get(0));
            assertEquals("onSearchServerFailed", call(SearchApi.onSearchListener.class, l -> new SearchApi(ctx, l).search("t", "1", "a")).get(0));
        } finally {
            Api.NewReleaseMovieList = given[0];
            Api.genreslist = given[1];
            Api.MovieTabGenreWiseMovie = given[2];
            Api.search = given[3];
        }
    }

    @Test
    public void aNullNextPageUrlIsTheLastPageOfSearchAndRecentSearches() throws Exception {
        String[] given = {Api.search_movie, Api.recent_search_list};
        try (Reply r = new Reply("{\"response\":true,\"message\":\"ok\",\"data\":{\"movie\":[],\"video\":[],\"paginate\":{\"next_page_url\":null}}}")) {
            Api.search_movie = Api.recent_search_list = r.url;
            Calls<SearchMovieListApi.onSearchMovieListListener> s = new Calls<>(SearchMovieListApi.onSearchMovieListListener.class);
            SearchMovieListApi search = new SearchMovieListApi(ctx, s.listener);
            search.SearchMovieList("t", "1", "a", "true", "15");
            assertEquals("onSearchMovieListSuccess", s.next().get(0));
            assertEquals("", SearchMovieListApi.nextPagUrl);
            SearchMovieListApi.nextPagUrl = r.url; // as a page before the last leaves it
            search.NextPage("t", "1", "a", "true", "15");
            assertEquals("onSearchMovieListSuccess", s.next().get(0));
            assertEquals("", SearchMovieListApi.nextPagUrl);
            search.NextPage("t", "1", "a", "true", "15");

            Calls<RecentSearchListApi.onRecentSearchListListener> c = new Calls<>(RecentSearchListApi.onRecentSearchListListener.class);
            RecentSearchListApi recent = new RecentSearchListApi(ctx, c.listener);
            recent.RecentSearchList("t", "1", "1", "true", "15");
            assertEquals("onRecentSearchListSuccess", c.next().get(0));
            assertEquals("", RecentSearchListApi.nextPagUrl);
            RecentSearchListApi.nextPagUrl = r.url; // as a page before the last leaves it
            recent.NextPage("t", "1", "1", "true", "15");
            assertEquals("onRecentSearchListSuccess", c.next().get(0));
            assertEquals("", RecentSearchListApi.nextPagUrl);
            recent.NextPage("t", "1", "1", "true", "15");
            // At the last page NextPage asks for nothing more.
            assertEquals(4, r.hits.get());
            assertEquals(asList(2, 2), asList(s.got.size(), c.got.size()));
        } finally {
            Api.search_movie = given[0];
            Api.recent_search_list = given[1];
        }
    }
}
