/*
 * Wraps XXPermissions so callers pass the permissions and one callback that runs only when every
 * listed permission is granted. The activity and fragment variants differ only in what the request
 * is bound to. A partial grant or a denial calls nothing back.
 */
package com.talvizo.fdjs.aeight.fonts;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.XXPermissions;

/**
 * Asks for permissions (the settings screen for all-files access) and calls back once all are granted.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request((granted, all) -> {
            // all is false when only some permissions were granted.
            if (all) {
                callback.onGranted();
            }
        });
    }

    public static void requestPermissionsFromFragment(Fragment fragment, PermissionCallback callback, String... permissions) {
        XXPermissions.with(fragment).permission(permissions).request((granted, all) -> {
            if (all) {
                callback.onGranted();
            }
        });
    }
}
