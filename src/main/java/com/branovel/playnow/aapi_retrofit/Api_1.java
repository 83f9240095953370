/*
 * Holds complete endpoint URLs as static Strings, each built by appending a path to BASE_URL,
 * unlike the relative paths in ApiInterface. BASE_URL comes from the playnow.api system property
 * and falls back to a built-in address. Every other URL is computed once, when the class
 * initializes.
 */
package com.branovel.playnow.aapi_retrofit;

public class Api_1 {
    /**
     * The property is read once at class load, so it must be set before Api_1 is first used;
     * assigning BASE_URL later leaves every URL below unchanged, because each one already copied
     * the old value.
     */
    public static String BASE_URL=System.getProperty("playnow.api", "https://media-api.example/api/");

    public static String TAG="PlayNow::::";

    //Registration
    public static String signup= BASE_URL+"registeruser";
    //Active Account
    public static String activeaccount= BASE_URL+"activeaccount";

    /**
     * Concatenation adds no separator, so BASE_URL needs a trailing slash: a base ending in /api/
     * gives /api/login, while one ending in /api would give /apilogin.
     */
    public static final String login= BASE_URL+"login";
    /**
     * Only login and logout are final; the other URL fields are public and mutable, so any code
     * can reassign them at runtime.
     */
    public static final String logout= BASE_URL+"logout";
    public static String forgot= BASE_URL+"forgotpassword";
    public static String forgototp= BASE_URL+"forgotlink";
    public static String reset= BASE_URL+"changepassord";
    public static String user_maturitylevel= BASE_URL+"maturitylevel";
    public static String user_profilelist= BASE_URL+"profilelist";
    public static String user_profilecreate= BASE_URL+"profilecreate";
    public static String user_profileupdate= BASE_URL+"profileupdate";
    public static String user_profileremove= BASE_URL+"profileremove";
    public static String user_profileselected= BASE_URL+"profileselected";


    public static String maincategorylist = BASE_URL+"categorieslist";
    public static String homePopularVideoList = BASE_URL+"homepopularvideo";
    public static String homeTrendingVideoList = BASE_URL+"hometrendingvideo";
    public static String search = BASE_URL+"searchvideo";
    public static String continue_watching_home = BASE_URL+"continuewatching";
    public static String user_watchlist = BASE_URL+"userwatchlist";
    public static String user_favourites = BASE_URL+"userfavourites";
    public static String addremoveWatchlist = BASE_URL+"addtowatchlist";
    public static String addremoveFavouritelist = BASE_URL+"addtofavourites";
    public static String genreslist = BASE_URL+"genreslist";
    public static String videobycategroy = BASE_URL+"categoriesvideo";
    public static String add_remove_continue_watching = BASE_URL+"addcontinuewatching";

    public static String movie_slider = BASE_URL+"movieslidervideos";
    /**
     * Paths that contain a slash, such as movie/newrelease, add a segment under the base.
     */
    public static String NewReleaseMovieList = BASE_URL+"movie/newrelease";
    public static String TrendingMovieList = BASE_URL+"movie/tranding";
    public static String MovieTabGenreWiseMovie = BASE_URL+"movies";
    public static String moviebygenres = BASE_URL+"genresvideo";
    public static String videoDetails = BASE_URL+"videodetails";


    public static String tvshow_slider = BASE_URL+"tvshowslidervideos";
    public static String NewReleaseTvShowList = BASE_URL+"tvshow/newrelease";
    public static String TrendingTvShowList = BASE_URL+"tvshow/trending";
    public static String TvShowTabGenreWiseTvShow = BASE_URL+"tvshows";
    public static String tvshowbygenres = BASE_URL+"genrestvshow";
    public static String tvshow_details = BASE_URL+"tvshowdetails";
    public static String tvshow_episodes = BASE_URL+"tvshowepisodes";

    //Delete Account
    public static String accountDeleteReason = BASE_URL+"reason";
    public static String accountDelete = BASE_URL+"close";



}
