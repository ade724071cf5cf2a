/*
 * Binds the splash container into LauncherActivity.mSplashContainer; a layout without that id
 * throws at bind time, and unbind clears nothing.
 */
package com.talvizo.fdjs.aeight.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvizo.fdjs.aeight.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container,
                "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
