/*
 * Robolectric tests for offline downloads: a download starts from the details screen and shows in
 * the downloads tab, an encrypted copy plays through PlayerLocalActivity, and a download can be
 * deleted. They also cover the storage prompt and a download that cannot be written. Work runs off
 * the main thread, so tests either sleep on real time or poll with AppHarness.waitFor.
 * GlobalValue.downloadingVideoModels is the shared list of running downloads, and its becoming
 * empty together with the Encry/ file existing marks completion. The last test checks FileUtils'
 * temporary descriptor and the video table upgrade on their own.
 */
package com.branovel.playnow.lists;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.branovel.playnow.AppHarness;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.PlayerLocalActivity;
import com.branovel.playnow.database.VideoDatebase;
import com.branovel.playnow.filehelper.FileUtils;
import com.branovel.playnow.helper.GlobalValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download a movie, play it offline, delete it; and the storage prompt first. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * grant gives the app both permissions, and answer checks that the request named exactly
     * these, in this order.
     */
    static final String[] STORAGE = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    @Before
    public void signIn() {
        Lists.start();
    }

    static void grant() {
        // Granting at the application level lets the download control start at once instead of
        // raising the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Downloads movie 1, "Iron Harbor", from its details and waits until it is stored. */
    static File downloaded() {
        grant();
        MovieDetailsActivity details = Lists.details("1");
        details.findViewById(R.id.ll_download).performClick();
        File stored = new File(Lists.videoDir(), "Encry/Iron Harbor.mp4");
        // Both conditions are needed, since the file can appear before the shared list of running
        // downloads is cleared.
        AppHarness.waitFor("the download stored", () -> stored.exists() && GlobalValue.downloadingVideoModels.isEmpty());
        return stored;
    }

    static HomeActivity downloadsTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_bt_download).performClick();
        // Idling runs the tab switch and binds its lists before the caller reads rows.
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void downloadInDetailsShowsItsProgressThenIsStoredEncryptedWithoutThePlainCopy() throws Exception {
        grant();
        // Built before the download so it already exists when the tab is opened mid-download.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MovieDetailsActivity details = Lists.details("1");
        details.findViewById(R.id.ll_download).performClick();
        assertEquals("Downloading Iron Harbor", ShadowToast.getTextOfLatestToast());
        byte[] clip = Lists.served("1");
        File plain = new File(Lists.videoDir(), "Iron Harbor.mp4");
        // Polls on real time for up to 15 s until the plain file holds every served byte. The
        // looper is not idled, so progress reports stay queued.
        for (long end = System.currentTimeMillis() + 15000; plain.length() < clip.length && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // the tab opens before the download's reports reach the main thread
        home.findViewById(R.id.ll_bt_download).performClick();
        // Commits the tab without idling the looper, which would also run the queued reports. That
        // is why the row still reads "Downloading 0%".
        home.getSupportFragmentManager().executePendingTransactions();
        View running = Lists.row(home, R.id.ry_videoDownloading, 0);
        assertEquals("Iron Harbor", Lists.text(running, R.id.txt_videoTitle));
        assertEquals("Downloading 0%", Lists.text(running, R.id.txt_videoStatus));
        running.performClick();
        assertEquals("Please wait video is downloading", ShadowToast.getTextOfLatestToast());

        // Waiting lets the queued reports run, moving the row from the running list to the stored
        // one.
        AppHarness.waitFor("the tab showing it stored", () -> Lists.count(home, R.id.ry_videoDownloaded) == 1
                && Lists.count(home, R.id.ry_videoDownloading) == 0);
        View done = Lists.row(home, R.id.ry_videoDownloaded, 0);
        assertEquals("Iron Harbor", Lists.text(done, R.id.txt_videoTitle));
        assertEquals("Downloaded", Lists.text(done, R.id.txt_videoStatus));
        // Once stored, the plain file is gone and only the Encry/ copy remains. That copy is at
        // least as long as the clip, and its leading bytes differ from it.
        assertFalse(plain.exists());
        byte[] stored = Files.readAllBytes(new File(Lists.videoDir(), "Encry/Iron Harbor.mp4").toPath());
        assertTrue(stored.length >= clip.length);
        assertFalse(Arrays.equals(clip, Arrays.copyOf(stored, clip.length)));
    }

    @Test
    public void aDownloadPlaysOfflineAsTheBytesTheServiceServed() throws Exception {
        File stored = downloaded();
        HomeActivity home = downloadsTab();
        Lists.row(home, R.id.ry_videoDownloaded, 0).performClick();
        byte[] clip = Lists.served("1");
        // The decrypted copy is recognised as any plain file in the video directory whose length
        // equals the served clip.
        BooleanSupplier copied = () -> Arrays.stream(Lists.videoDir().listFiles()).anyMatch(f -> f.isFile() && f.length() == clip.length);
        // the copy is decrypted off the main thread, which stands still meanwhile
        for (long end = System.currentTimeMillis() + 15000; !copied.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(copied.getAsBoolean());
        AppHarness.waitFor("the player", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerLocalActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<PlayerLocalActivity> player = Robolectric.buildActivity(PlayerLocalActivity.class, play).setup();
        // The VideoView's URI string is the plain copy's path, and its bytes must equal what the
        // service served.
        File playing = new File(shadowOf((VideoView) player.get().findViewById(R.id.vidvw1)).getVideoURIString());
        assertArrayEquals(Lists.served("1"), Files.readAllBytes(playing.toPath()));
        // Tearing down the player deletes the plain copy, while the encrypted download stays.
        player.pause().stop().destroy();
        assertFalse("the plain copy goes with the player", playing.exists());
        assertTrue(stored.exists());
    }

    @Test
    public void theCloseControlDeletesADownloadAndItsRow() {
        File stored = downloaded();
        HomeActivity home = downloadsTab();
        assertEquals(1, Lists.count(home, R.id.ry_videoDownloaded));
        // The close control deletes the stored file and drops the row without any idling.
        Lists.row(home, R.id.ry_videoDownloaded, 0).findViewById(R.id.ll_close).performClick();
        assertFalse(stored.exists());
        assertEquals(0, Lists.count(home, R.id.ry_videoDownloaded));
    }

    /** The timer threads running now that were not running before. */
    static long timers(Set<Thread> before) {
        // java.util.Timer names its threads "Timer-" plus a number. Threads already alive in the
        // before snapshot are excluded, so only timers started by the test are counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
    }

    @Test
    public void resumingTheTabDuringADownloadKeepsOneRefreshTimerThatEndsWithIt() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // A running entry is placed in the shared list, so the tab shows a download and starts its
        // refresh timer without any real transfer.
        VideoModel running = new VideoModel("Iron Harbor.mp4", 0, 0);
        GlobalValue.downloadingVideoModels.add(running);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.ll_bt_download).performClick();
        ShadowLooper.idleMainLooper();
        // Two pause and resume cycles must still leave exactly one new timer, not one per resume.
        controller.pause().resume().pause().resume();
        AppHarness.waitFor("one refresh timer", () -> timers(before) == 1);
        // Removing the entry empties the list, and the timer must then stop on its own.
        GlobalValue.downloadingVideoModels.remove(running);
        AppHarness.waitFor("the refresh timer ended", () -> timers(before) == 0);
    }

    /** The user's answer to the system's storage prompt. */
    static void answer(MovieDetailsActivity a, boolean yes) {
        // Idling lets the permission request be raised as an activity for result, which is then
        // read back.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult prompt = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("the storage prompt", prompt);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        if (yes) {
            // Granting also at the application level matters because later permission checks read
            // the app's state, not the prompt's answer.
            grant();
        }
        int r = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Answers with the same result for both permissions, in the extras a permission result
        // carries.
        shadowOf(a).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{r, r}));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutStorageAccessDownloadAsksFirstAndStartsOnlyWhenGranted() {
        MovieDetailsActivity details = Lists.details("3");
        details.findViewById(R.id.ll_download).performClick();
        // A refusal shows the snackbar, starts nothing, and never creates the video directory.
        answer(details, false);
        assertEquals("Storage permission is needed",
                ((TextView) details.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertTrue(GlobalValue.downloadingVideoModels.isEmpty());
        assertFalse(Lists.videoDir().exists());

        details.findViewById(R.id.ll_download).performClick();
        // Asking again on the same screen and granting starts movie 3, "Sunday Plans".
        answer(details, true);
        assertEquals("Downloading Sunday Plans", ShadowToast.getTextOfLatestToast());
        File stored = new File(Lists.videoDir(), "Encry/Sunday Plans.mp4");
        AppHarness.waitFor("the download stored", () -> stored.exists() && GlobalValue.downloadingVideoModels.isEmpty());
    }

    @Test
    public void aDownloadThatCannotBeWrittenEndsWithAMessageAndNoRow() {
        grant();
        // A directory sits where the download writes its plain file, so writing it fails.
        File blocked = new File(Lists.videoDir(), "Iron Harbor.mp4");
        assertTrue(blocked.mkdirs());
        MovieDetailsActivity details = Lists.details("1");
        details.findViewById(R.id.ll_download).performClick();
        AppHarness.waitFor("the failure", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(GlobalValue.downloadingVideoModels.isEmpty());
        HomeActivity home = downloadsTab();
        assertEquals(0, Lists.count(home, R.id.ry_videoDownloading) + Lists.count(home, R.id.ry_videoDownloaded));
    }

    /** The offline helpers: a playable plain copy keeps no file in the cache, and the video table upgrades. */
    @Test
    public void aPlainCopyLeavesNoFileInTheCacheAndTheVideoTableUpgrades() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        FileDescriptor fd = FileUtils.getTempFileDescriptor(ctx, new byte[]{1, 2, 3});
        byte[] read = new byte[3];
        assertEquals(3, new FileInputStream(fd).read(read));
        assertArrayEquals(new byte[]{1, 2, 3}, read);
        // The descriptor still reads the three bytes back, yet no .mp4 file stays in the cache
        // directory.
        assertEquals(0, ctx.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp4")).length);

        VideoDatebase store = new VideoDatebase(ctx);
        store.add("/videos/a.mp4", "A film", "0", "Someone");
        // Upgrading from version 1 to 2 on a table that already holds a row must keep that row
        // readable by path.
        store.onUpgrade(store.getWritableDatabase(), 1, 2);
        assertEquals("", store.getdes("/videos/a.mp4"));
    }
}
