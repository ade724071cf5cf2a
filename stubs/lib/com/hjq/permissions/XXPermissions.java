// Stand-in for XXPermissions (not served): checks permissions and sends the user to the settings page for missing ones.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    public static final int REQUEST_CODE = 0x401;

    private final Context context;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context, null);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireContext(), fragment);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // For any permission still missing, a settings page is opened through RequestFragment;
        // XXPermissions instead shows the system dialog for runtime permissions and opens settings
        // only for special ones such as all files access.
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager()
                : ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment request = new RequestFragment();
        request.permissions = new ArrayList<>(permissions);
        request.callback = callback;
        manager.beginTransaction().add(request, "XXPermissions").commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            boolean granted;
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(name)) {
                granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
                        : ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } else {
                granted = ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity) {
        activity.startActivityForResult(settingsIntent(activity), REQUEST_CODE);
    }

    public static void startPermissionActivity(Fragment fragment) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext()), REQUEST_CODE);
    }

    static Intent settingsIntent(Context context) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        // The SDK level alone picks the page, so from Android 11 every request opens the
        // all-files-access screen; XXPermissions opens the app details page when no permission is
        // named.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    public static final class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                startActivityForResult(settingsIntent(requireContext()), REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String name : permissions) {
                (isGranted(requireContext(), name) ? granted : denied).add(name);
            }
            OnPermissionCallback target = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                target.onGranted(granted, true);
            } else {
                if (!granted.isEmpty()) {
                    target.onGranted(granted, false);
                }
                // never is always false here; XXPermissions passes true for permissions denied for
                // good.
                target.onDenied(denied, false);
            }
        }
    }
}
