/*
 * Runs the app's start path end to end as a manual check rather than a test with assertions. It
 * starts the two stub servers itself, builds LauncherActivity from a launcher intent, and taps the
 * privacy dialog's positive button if that dialog is showing. It then uses Screen to pump the main
 * looper until the next activity is started, and builds that activity. The visible text of each
 * stage is printed through show, and the main screen's decor view is drawn into a PNG.
 */
package com.talvizo.fdjs.aeight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talvizo.fdjs.aeight.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubs.server.ConfigServer;
import stubs.server.OssServer;

/**
 * Starts the app as the launcher would, with the stand-in servers of stubs/, agrees to the privacy
 * dialog, waits out the splash ad, and prints what each screen shows; the main screen is also saved
 * as target/main-screen.png. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 8866 is fixed here, while Servers.start takes the port from api.base.url, so this
        // test binds the default port whatever that property says.
        ConfigServer config = new ConfigServer(8866, Paths.get("stubs/server/data/config.json"));
        config.start();
        // Port 0 lets the server pick a free port; the endpoint property is set before the
        // launcher is built, so it is in place from the app's first request.
        OssServer oss = new OssServer(0, Paths.get("stubs/server/data/oss"));
        oss.start();
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + oss.getPort());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            // The dialog is only there when the privacy choice has not been stored yet, so a null
            // or hidden dialog just skips the tap.
            if (privacy != null && privacy.isShowing()) {
                show("Privacy dialog", privacy.getWindow().getDecorView());
                privacy.findViewById(R.id.positive).performClick();
            }
            // Either signal ends the wait: a visible splash container, or a next activity already
            // started when no splash is shown.
            Screen.waitFor(() -> {
                View splash = launcher.findViewById(R.id.splash_container);
                return splash.getVisibility() == View.VISIBLE || shadowOf(launcher).peekNextStartedActivity() != null;
            }, 10000);
            show("Launcher", launcher.getWindow().getDecorView());
            Screen.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 15000);
            Activity main = Screen.next(launcher);
            show("Main screen under its ad", main.getWindow().getDecorView());
            Screen.settle(4000);
            View root = main.getWindow().getDecorView();
            show(main.getClass().getSimpleName(), root);
            // The size comes from the laid-out decor view; a width or height of 0 makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/main-screen.png");
        } finally {
            // Both servers stop even when a step throws, which frees port 8866 for a later run in
            // the same JVM.
            oss.stop();
            config.stop();
        }
    }

    private static void show(String title, View view) {
        System.out.println("== " + title + " ==\n" + Screen.text(view));
    }
}
