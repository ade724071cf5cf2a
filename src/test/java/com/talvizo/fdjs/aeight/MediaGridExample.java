/*
 * Renders MediaGridExampleActivity at 360x640 dp on xhdpi with native graphics, waits for the
 * pictures, prints the visible text and draws the whole window into a PNG.
 */
package com.talvizo.fdjs.aeight;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import media.picker.grid.MediaGridExampleActivity;

/**
 * Shows the media grid example (images, a video, an audio under a progress bar), prints what it shows
 * and saves target/media-grid.png.
 * Run with: mvn -q test -Dtest=MediaGridExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaGridExample {

    @Test
    public void show() throws Exception {
        Activity activity = Robolectric.buildActivity(MediaGridExampleActivity.class).setup().get();
        ImageView first = activity.findViewById(media.picker.core.ui.R.id.photoIV);
        // The wait's result is ignored, so after 15 s the snapshot is taken with whatever has
        // loaded by then.
        Screen.waitFor(() -> first.getDrawable() != null, 15000);
        Screen.settle(1000);
        View root = activity.getWindow().getDecorView();
        System.out.println("== MediaGridExampleActivity ==\n" + Screen.text(root));
        // The bitmap takes the decor view's laid-out size. The output path is relative to the
        // working directory, so a target folder must exist there or the stream fails to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/media-grid.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/media-grid.png");
    }
}
