/*
 * Opens the activity the app declares for the launcher under Robolectric, with the local media
 * service already running. It then prints the visible texts of its window and saves a PNG
 * screenshot. The activity is found through the package manager and driven by an
 * ActivityController through setup. The decor view is laid out at 1080×1920 and drawn into a
 * bitmap under the class's native graphics mode.
 */
package com.branovel.playnow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): opens the app's launcher screen under Robolectric, the host here,
 * against the media service stand-in, prints the texts it shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("media service: " + AppHarness.api());
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first launcher match; an app with none fails here with an index error.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        launcher.setClassName(context, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().get();
        // The condition is already true, so this only runs the main looper's pending tasks once
        // before the window is read. It does not wait for network replies.
        AppHarness.waitFor("the screen", () -> true);
        System.out.println("screen: " + name);
        printTexts(activity.getWindow().getDecorView());
        View root = AppHarness.laidOut(activity.getWindow().getDecorView(), 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Defaults to target/screenshot.png, whose directory must already exist.
        String file = System.getProperty("playnow.screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /**
     * Walks the tree depth first and skips non-visible views together with their children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint. A missing hint becomes the string "null",
            // which the next check drops.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!shown.isEmpty() && !"null".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
