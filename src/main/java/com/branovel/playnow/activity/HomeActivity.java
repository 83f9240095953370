/*
 * Runs a single screen with a bottom tab bar, swapping fragments in and out of the fy_home
 * container and keeping the tab highlight in step with whichever fragment is shown. onCreate calls
 * initUi, which looks up the tab views, installs a HomeFragment as the base with no back stack
 * entry, and wires each tab row to a page method. The Search, Watchlist and Download page methods
 * push a new fragment onto the back stack, while HomePage pops back to the base. Back presses pop
 * the stack and repaint the matching tab, or open a close dialog when the stack is empty. On each
 * resume the highlight is repainted, a shared static flag may open the watchlist, and a folder of
 * decrypted video files is deleted.
 */
package com.branovel.playnow.activity;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branovel.playnow.R;
import com.branovel.playnow.dialog.CloseDialog;
import com.branovel.playnow.fragment.DownloadFragment;
import com.branovel.playnow.fragment.HomeFragment;
import com.branovel.playnow.fragment.HomeMovieFragment;
import com.branovel.playnow.fragment.HomeTvShowFragment;
import com.branovel.playnow.fragment.SearchFragment;
import com.branovel.playnow.fragment.WatchlistFragment;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;

import java.io.File;

public class HomeActivity extends AppCompatActivity {



    private SessionManager sessionManager;
    LinearLayout ll_bottom_tabs;
    /**
     * Found in initUi and used by every TabSelect method, so those methods throw a
     * NullPointerException if they run before initUi.
     */
    ImageView iv_bt_home, iv_bt_search, iv_bt_watchlist, iv_bt_download;
    TextView txt_bt_home, txt_bt_search, txt_bt_watchlist, txt_bt_download;
    private TextView txt_nointernet;
    private View view, alpha;
    private Toolbar mToolbar;
    /**
     * Full-area overlay whose empty click listener keeps taps from falling through to the views
     * under it.
     */
    private RelativeLayout ry_progreebg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initUi, because findViewById only finds views once the
        // content view exists.
        setContentView(R.layout.activity_home);
        sessionManager = new SessionManager(this);
        initUi();
    }

    /**
     * Does the same steps as the start of initUi and resets the container to a fresh HomeFragment
     * tagged "main". The tag given to replace is a fragment tag, not a back stack entry name.
     */
    private void setupViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack("main", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment myFragment = new HomeFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        // The replace is not added to the back stack, so this HomeFragment is the base that back
        // presses pop down to. commitAllowingStateLoss lets it commit even after state is saved,
        // at the cost of the change being lost on restore.
        transaction.replace(R.id.fy_home, myFragment, "main").commitAllowingStateLoss();
    }

    private void initUi() {
        ll_bottom_tabs = findViewById(R.id.tabs);

        ry_progreebg = findViewById(R.id.ry_progreebg);
        ry_progreebg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // swallows clicks so they don't reach the views under the progress overlay
            }
        });

        iv_bt_home = findViewById(R.id.iv_bt_home);
        iv_bt_search = findViewById(R.id.iv_bt_search);
        iv_bt_watchlist = findViewById(R.id.iv_bt_watchlist);
        iv_bt_download = findViewById(R.id.iv_bt_download);

        txt_bt_home = findViewById(R.id.txt_bt_home);
        txt_bt_search = findViewById(R.id.txt_bt_search);
        txt_bt_watchlist = findViewById(R.id.txt_bt_watchlist);
        txt_bt_download = findViewById(R.id.txt_bt_download);


        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack("main", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment myFragment = new HomeFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        // Installs the base fragment on every onCreate. When the activity is recreated, this
        // replaces whatever fragment the system restored into fy_home.
        transaction.replace(R.id.fy_home, myFragment, "main").commitAllowingStateLoss();

        // Each tab row has its own click handler. The download row calls VideoPage, which shows a
        // DownloadFragment.
        findViewById(R.id.ll_bt_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePage();
            }
        });

        findViewById(R.id.ll_bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPage();
            }
        });

        findViewById(R.id.ll_bt_watchlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchListPage();
            }
        });

        findViewById(R.id.ll_bt_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPage();
            }
        });

    }

    /**
     * Goes back to the base HomeFragment by popping the back stack instead of pushing a new
     * HomeFragment. If a HomeFragment is already in the container, for example one pushed by
     * GoToHomeFragment, nothing is popped.
     */
    public void HomePage() {


        // Home is highlighted first; the checks below repaint the tab of the fragment shown once
        // the pops have run.
        TabSelectHome();
        FragmentManager fm = getSupportFragmentManager();


        Fragment fragment = fm.findFragmentById(R.id.fy_home);
        if (!(fragment instanceof HomeFragment)) {
            if (fm.getBackStackEntryCount() > 0) {
                // popBackStack is asynchronous, so getBackStackEntryCount stays the same while the
                // loop runs. Also, fragment is not reassigned in the loop, and the outer check
                // already ruled out HomeFragment, so each pass queues one pop. For example, after
                // Search then Watchlist the count is 2, so two pops are queued.
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    if (fragment instanceof HomeFragment) {
                        TabSelectHome();

                    } else {
                        fm.popBackStack();
                    }
                }
                // Runs the queued pops now, so the lookup on the next line sees the fragment that
                // remains instead of the one being removed.
                fm.executePendingTransactions();
                fragment = fm.findFragmentById(R.id.fy_home);

                // Repaints the tab if the fragment left in the container is not the home one. With
                // the base HomeFragment showing, none of the three checks match and the Home
                // highlight set at the start stays.
                if (fragment instanceof SearchFragment) {


                    TabSelectSearch();
                }
                if (fragment instanceof WatchlistFragment) {


                    TabSelectWatchlist();
                }
                if (fragment instanceof DownloadFragment) {


                    TabSelectDownload();
                }

            }


        }
    }

    /**
     * Highlights Search first, then pushes a SearchFragment with page "search" only when one is
     * not already showing, so repeated taps do not stack copies. commit, unlike
     * commitAllowingStateLoss, throws IllegalStateException if called after the activity's state
     * has been saved.
     */
    public void SearchPage() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fy_home);
        TabSelectSearch();
        if (!(fragment instanceof SearchFragment)) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment myFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page", "search");
            myFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fy_home, myFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // A null back stack name means one back press returns to whatever fragment was in the
            // container before.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    /**
     * Same steps as SearchPage for the watchlist. It is also called from onResume when the shared
     * flag asks for it.
     */
    public void WatchListPage() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fy_home);
        TabSelectWatchlist();
        if (!(fragment instanceof WatchlistFragment)) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment myFragment = new WatchlistFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page", "watchlist");
            myFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fy_home, myFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    /**
     * Same steps as SearchPage, but it shows a DownloadFragment with page "download" and
     * highlights the Download tab.
     */
    public void VideoPage() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fy_home);
        TabSelectDownload();
        if (!(fragment instanceof DownloadFragment)) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment myFragment = new DownloadFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page", "download");
            myFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fy_home, myFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    /**
     * Colours the selected tab's label and icon tint white and the other three
     * tab_hint_text_color. The three TabSelect methods below differ only in which tab gets white.
     */
    public void TabSelectHome() {
        txt_bt_home.setTextColor(getResources().getColor(R.color.white));
        txt_bt_search.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_watchlist.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_download.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        iv_bt_home.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        iv_bt_search.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_watchlist.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_download.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
    }

    public void TabSelectSearch() {
        txt_bt_home.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_search.setTextColor(getResources().getColor(R.color.white));
        txt_bt_watchlist.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_download.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        iv_bt_home.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_search.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        iv_bt_watchlist.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_download.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));

    }

    public void TabSelectWatchlist() {
        txt_bt_home.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_search.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_watchlist.setTextColor(getResources().getColor(R.color.white));
        txt_bt_download.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        iv_bt_home.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_search.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_watchlist.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        iv_bt_download.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));

    }

    public void TabSelectDownload() {
        txt_bt_home.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_search.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_watchlist.setTextColor(getResources().getColor(R.color.tab_hint_text_color));
        txt_bt_download.setTextColor(getResources().getColor(R.color.white));
        iv_bt_home.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_search.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_watchlist.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tab_hint_text_color)));
        iv_bt_download.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));

    }

    /**
     * Matches the name regardless of case. An unknown name leaves the highlight unchanged, and a
     * null name throws NullPointerException.
     */
    public void TabSelectAll(String from_page) {
        if (from_page.equalsIgnoreCase("home")) {
            TabSelectHome();
        } else if (from_page.equalsIgnoreCase("search")) {
            TabSelectSearch();
        } else if (from_page.equalsIgnoreCase("watchlist")) {
            TabSelectWatchlist();
        } else if (from_page.equalsIgnoreCase("download")) {
            TabSelectDownload();
        }
    }


    /**
     * GONE hides the tab bar and frees its space in the layout, unlike INVISIBLE.
     */
    public void HideBottomTab() {
        ll_bottom_tabs.setVisibility(View.GONE);
    }

    public void ShowBottomTab() {
        ll_bottom_tabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // The pop has to be immediate so the findFragmentById call just below sees the
            // fragment revealed by the pop rather than the one being removed.
            getSupportFragmentManager().popBackStackImmediate();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fy_home);
            // A fragment that matches none of the four types, such as one pushed by the GoTo
            // methods, leaves the previous highlight as it is.
            if (fragment instanceof HomeFragment) {
                TabSelectHome();
            }
            if (fragment instanceof SearchFragment) {
                TabSelectSearch();
            }
            if (fragment instanceof WatchlistFragment) {
                TabSelectWatchlist();
            }
            if (fragment instanceof DownloadFragment) {
                TabSelectDownload();
            }

        } else if (getSupportFragmentManager() != null) {

            // When the stack is empty, the user is asked before leaving. Confirming ends all
            // activities in the task, finishes this one and ends the process with System.exit(0).
            CloseDialog closeDialog = new CloseDialog(new CloseDialog.onback() {
                @Override
                public void onClose() {

                    ActivityCompat.finishAffinity(HomeActivity.this);
                    HomeActivity.this.finish();
                    System.exit(0);

                }
            });
            closeDialog.show(getSupportFragmentManager(), "close");

        }
    }

    /**
     * Pushes a new fragment onto the back stack with page "home" without touching the tab
     * highlight. GoToMovieFragment and GoToTVShowFragment below do the same with their own
     * fragment types.
     */
    public void GoToHomeFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment myFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", "home");
        myFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fy_home, myFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void GoToMovieFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment myFragment = new HomeMovieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", "home");
        myFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fy_home, myFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void GoToTVShowFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment myFragment = new HomeTvShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", "home");
        myFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fy_home, myFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the highlight from the fragment on screen, because the tab views may not match
        // it when the activity comes back to the foreground.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fy_home);
        if (fragment instanceof HomeFragment) {
            TabSelectHome();
        }
        if (fragment instanceof SearchFragment) {
            TabSelectSearch();
        }
        if (fragment instanceof WatchlistFragment) {
            TabSelectWatchlist();
        }
        if (fragment instanceof DownloadFragment) {
            TabSelectDownload();
        }

        // GlobalValue.st_page_come is a static shared flag that must be non-null here, or
        // equalsIgnoreCase throws. It is reset once read, so only the resume after settings'
        // My List opens the watchlist.
        if (GlobalValue.st_page_come.equalsIgnoreCase("watchlist")) {
            GlobalValue.st_page_come = "";

            WatchListPage();
        }
        // Runs on every resume, so decrypted video files left from a previous viewing are removed
        // each time the screen returns.
        DeleteDecryptVideoDir();
    }


    public void DeleteDecryptVideoDir() {
        File dir = null;
        // From Android 11 (API level R) the folder sits under the public Documents directory.
        // Before that it sits at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.PlayNow/Video/000");
        } else {
            dir = new File((Environment.getExternalStorageDirectory() + "/.PlayNow/Video/000" + File.separator) + "");
        }

        // Wrapping the path plus a separator and an empty string in a new File gives the same path
        // as dir, because File drops the trailing separator. delete() removes a directory only
        // when it is empty, so the decrypted files it holds are deleted first.
        File dir1 = new File((dir + File.separator) + "");
        if (dir1.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, and this
            // loop would then throw. Results of delete are ignored, so a subdirectory with content
            // stays and also keeps dir1 from being removed.
            for (File file : dir1.listFiles()) {
                file.delete();
            }
            dir1.delete();
        }
    }
}
