package gallery.util.android.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Registers saved files with the media store so gallery apps list them.
 */
public final class MediaScanner {
    private MediaScanner() {
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
