/*
 * Connects OnlineServerActivity's topBar field to the matching view inside a given root view,
 * doing the lookup once in the constructor.
 */
package com.talvizo.fdjs.aeight.tinet.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvizo.fdjs.aeight.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class OnlineServerActivity_ViewBinding implements Unbinder {


    public OnlineServerActivity_ViewBinding(OnlineServerActivity target, View source) {
        // Butter Knife throws here, naming field 'topBar', when the source has no view with this
        // id or that view is not a QMUITopBarLayout.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }

}
