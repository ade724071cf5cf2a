/*
 * Base screen for the app's activities. onCreate sets the status bar mode and plays the enter
 * animation. It then runs the subclass hooks in a fixed order: initBeforeView, layout from
 * getLayoutId, ButterKnife binding, then init. The class holds one reference for a short tip
 * dialog and one for a loading dialog; each is replaced when a new one is shown, and both are
 * cancelled in onDestroy. Results with the XXPermissions request code go to onSystemPermissionBack
 * and all others go to handleActivityResult. EventBus registration happens only through
 * registerEventBus and is undone in onDestroy.
 */
package com.talvizo.fdjs.aeight.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.talvizo.fdjs.aeight.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Both point to this instance once onCreate has assigned them; they are null before that,
     * including during field initialisation.
     */
    protected Context context;
    protected BaseActivity activity;

    /**
     * Tips and loading dialogs have separate references, so showing a tip does not close a loading
     * dialog and the reverse.
     */
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    /**
     * Layout resource that onCreate passes to setContentView.
     */
    protected abstract int getLayoutId();

    /**
     * Runs before setContentView, so no view is bound yet here.
     */
    protected void initBeforeView() {
    }

    /**
     * Runs last in onCreate, after ButterKnife has bound the views, so subclasses can use bound
     * fields here.
     */
    protected abstract void init();

  //region dialog

    private void dismissTipDialog() {
        // Only a tip still on screen is dismissed; one already closed by its timer is left as it
        // is.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showInfoTip(View view, String info) {
        // A tip still showing is closed first; its reference is about to be replaced.
        dismissTipDialog();
        QMUITipDialog.Builder bu = new QMUITipDialog.Builder(this);
        bu.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        bu.setTipWord(info);
        tipDialog = bu.create();
        tipDialog.show();
        // The tip closes itself after 1000 ms. The timer holds this tip, so it never cuts a newer
        // one short.
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    protected void showSuccessTip(View view, String info) {
        dismissTipDialog();
        QMUITipDialog.Builder bu = new QMUITipDialog.Builder(this);
        bu.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        bu.setTipWord(info);
        tipDialog = bu.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    protected void showFailTip(View view, String info) {
        dismissTipDialog();
        QMUITipDialog.Builder bu = new QMUITipDialog.Builder(this);
        bu.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        bu.setTipWord(info);
        tipDialog = bu.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    protected void showLoadingDialog(String message) {
        // A loading dialog still showing is closed first; its reference is about to be replaced.
        dismissLoadingDialog();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(message);
        loadingDialog = tipBuilder.create();
        loadingDialog.show();
    }

    /**
     * Same as showLoadingDialog except that create(false) builds a dialog that is not cancelable,
     * so the user cannot close it and code must call dismissLoadingDialog.
     */
    protected void showNonCancelableLoading(String message) {
        dismissLoadingDialog();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(message);
        loadingDialog = tipBuilder.create(false);
        loadingDialog.show();
    }

    protected void showDefaultLoading() {
        // Shows the non-cancelable loading dialog with an empty tip word.
        showNonCancelableLoading("");
    }

    protected void dismissLoadingDialog() {
        // The reference is kept after dismissal and is released only in onDestroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // endregion dialog

    //region ActivityResult

    protected void onSystemPermissionBack() {
        // Reached from onActivityResult when the request code equals XXPermissions.REQUEST_CODE;
        // by default it only writes a line to standard output.
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    /**
     * 需要处理的Activity回传事件,在此重写
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The permission request code returns early, so an override of handleActivityResult only sees
     * results with any other request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionBack();
            return;
        }
        handleActivityResult(requestCode, resultCode, data);
    }

    // endregion ActivityResult

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initBeforeView runs before setContentView, ButterKnife.bind needs the
        // inflated layout, and init comes last so that bound views exist.
        super.onCreate(savedInstanceState);

        // Light mode is the default; a subclass returns false from isLightStatusBar to get dark
        // mode.
        if (isLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        context = this;
        activity = this;

        // Enter animation for this screen; finish plays the matching back animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        initBeforeView();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so with this check a repeated
        // call does nothing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The check lets screens that never called registerEventBus skip unregistering;
        // unregistering comes before super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and their references cleared so that neither outlives the
        // activity.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        // Called after super.finish so the back animation replaces the default exit transition.
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }
}
