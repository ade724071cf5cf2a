/*
 * Reads bundled assets through the application's AssetManager, either whole into a UTF-8 string or
 * streamed into a file by FileUtils.copy. Both turn an IOException into a plain result, an empty
 * string or false, so callers never catch.
 */
package com.talvizo.fdjs.aeight.fonts;

import com.talvizo.fdjs.aeight.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class AssetsUtils {
    private AssetsUtils() {
    }

    /**
     * The whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String getText(String assetPath) {
        try (InputStream in = App.getInstance().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean copyAsset(String assetPath, String targetPath) {
        try (InputStream in = App.getInstance().getAssets().open(assetPath)) {
            // FileUtils.copy closes only its output stream, so this try closes the asset stream.
            return FileUtils.copy(in, new File(targetPath));
        } catch (IOException e) {
            return false;
        }
    }
}
