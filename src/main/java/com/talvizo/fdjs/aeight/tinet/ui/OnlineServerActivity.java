/*
 * Hosts an OnlineServerFragment inside a screen whose top bar shows a title and a back button that
 * closes the activity. The layout id comes from getLayoutId, and init sets up the bar and then
 * places the fragment in the R.id.fl container.
 */
package com.talvizo.fdjs.aeight.tinet.ui;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

@SuppressLint("NonConstantResourceId")
public class OnlineServerActivity extends BaseActivity {


    /**
     * Filled by OnlineServerActivity_ViewBinding; initTopBar dereferences it, so binding has to
     * happen before init runs.
     */
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private void onTopBarButtonClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_server;
    }

    @Override
    protected void init() {
        initTopBar();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl,new OnlineServerFragment());
        // Commits even if the activity's state has already been saved, so the fragment replacement
        // may not be kept when that saved state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void initTopBar() {
        topBar.setTitle("在线客服");
        // The back button closes the screen through onTopBarButtonClick.
        topBar.addLeftBackImageButton().setOnClickListener(view -> onTopBarButtonClick(view));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
