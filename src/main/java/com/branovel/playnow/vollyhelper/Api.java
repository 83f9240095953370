/*
 * Holds the server endpoint URLs as static strings, each built by appending a path to BASE_URL.
 * Every API class reads its target URL from here, and the path text is sent as written, so editing
 * it changes which server route is hit.
 */
package com.branovel.playnow.vollyhelper;

public class Api {

    /**
     * Read once from the JVM system property "playnow.api", falling back to the built-in default
     * when the property is unset. The value must end with a slash, because paths are appended
     * directly.
     */
    public static String BASE_URL = System.getProperty("playnow.api", "https://media-service.example/api/");

    public static String TAG = "PlayNow::::";
    /**
     * These concatenations run once, at class initialization. Reassigning BASE_URL later leaves
     * every endpoint below pointing at the old base.
     */
    public static String signup = BASE_URL + "registeruser";
    public static String activeaccount = BASE_URL+"activeaccount";
    public static String login = BASE_URL+"login";
    public static String logout = BASE_URL+"logout";
    public static String forgot = BASE_URL+"forgotpassword";
    public static String forgototp = BASE_URL+"forgotlink";
    public static String reset = BASE_URL+"changepassord";
    public static String user_maturitylevel = BASE_URL+"maturitylevel";
    public static String user_profilelist = BASE_URL+"profilelist";
    public static String user_profilecreate = BASE_URL+"profilecreate";
    public static String user_profileupdate = BASE_URL+"profileupdate";
    public static String user_profileremove = BASE_URL+"profileremove";
    public static String user_profileselected = BASE_URL+"profileselected";
    public static String search = BASE_URL+"search";
    public static String search_movie = BASE_URL+"search/movies";
    public static String search_tvshow = BASE_URL+"search/tvshow";
    public static String recent_search = BASE_URL+"recentsearch";
    public static String recent_search_list = BASE_URL+"recentsearch/list";
    public static String continue_watching_home = BASE_URL+"continuewatching";
    public static String user_watchlist = BASE_URL+"userwatchlist";
    public static String user_favourites = BASE_URL+"userfavourites";
    public static String addremoveWatchlist = BASE_URL+"addtowatchlist";
    public static String addremoveFavouritelist = BASE_URL+"addtofavourites";
    public static String genreslist = BASE_URL+"genreslist";
    public static String add_remove_continue_watching = BASE_URL+"addcontinuewatching";
    public static String movie_slider = BASE_URL+"movieslidervideos";
    public static String NewReleaseMovieList = BASE_URL+"movie/newrelease";
    public static String TrendingMovieList = BASE_URL+"movie/tranding";
    public static String MovieTabGenreWiseMovie = BASE_URL+"movies";
    public static String moviebygenres = BASE_URL+"genresvideo";
    public static String videoDetails = BASE_URL+"videodetails";
    public static String movie_continue_watching = BASE_URL+"continuewatching/movies";
    public static String movie_more_like_this = BASE_URL+"morelikethis/movies";
    public static String tvshow_slider = BASE_URL+"tvshowslidervideos";
    public static String NewReleaseTvShowList = BASE_URL+"tvshow/newrelease";
    public static String TrendingTvShowList = BASE_URL+"tvshow/trending";
    public static String TvShowTabGenreWiseTvShow = BASE_URL+"tvshows";
    public static String tvshowbygenres = BASE_URL+"genrestvshow";
    public static String tvshow_details = BASE_URL+"tvshowdetails";
    public static String tvshow_episodes = BASE_URL+"tvshowepisodes";
    public static String tvshow_continue_watching = BASE_URL+"continuewatching/tvshow";
    public static String accountDeleteReason = BASE_URL+"reason";
    public static String accountDelete = BASE_URL+"close";

}
