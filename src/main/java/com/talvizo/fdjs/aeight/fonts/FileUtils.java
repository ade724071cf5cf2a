/*
 * Small file helpers around java.io that report failure through return values instead of
 * exceptions. writeTextFile and copy delete the target when writing fails, so a failed write
 * leaves no partial file whenever that delete succeeds. AssetsUtils reuses copy for assets.
 */
package com.talvizo.fdjs.aeight.fonts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Creates the directory and its parents; returns " ok" when it exists afterwards, else " failed",
     * for the path logs.
     */
    public static String createDirectory(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        return dir.isDirectory() || dir.mkdirs() ? " ok" : " failed";
    }

    public static File writeTextFile(String path, String text) {
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
        // The File is returned whether or not the write worked, so callers check exists() to tell.
        return file;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * copy closes only its output, so this try closes the source stream.
     */
    public static boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source)) {
            return copy(in, target);
        } catch (IOException e) {
            return false;
        }
    }

    static boolean copy(InputStream in, File target) {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            // Also runs when the target cannot be opened at all; in that case there may be nothing
            // to delete.
            target.delete();
            return false;
        }
    }
}
