package com.talvizo.fdjs.aeight.fonts;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapSaver {
    private BitmapSaver() {
    }

    /**
     * Saves the bitmap as a JPEG with a new name in dir and returns its path; the file is missing
     * when saving failed.
     */
    public static String saveBitmapAsJpeg(Context context, Bitmap bitmap, String dir) {
        // System.nanoTime gives each call its own file name, so a preview saved earlier in dir is
        // not overwritten.
        File file = new File(dir, "preview_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A partly written file is removed, so a missing file at the returned path means
            // saving failed.
            file.delete();
        }
        return file.getAbsolutePath();
    }
}
