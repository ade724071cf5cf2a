/*
 * Opens the system chooser to share a piece of plain text with any app that accepts it.
 */
package com.talvizo.fdjs.aeight.fonts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class ShareUtils {
    private ShareUtils() {
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // A non-Activity context, such as the application, has no task to start into, so the
        // chooser needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
