/*
 * Base fragment for QMUI screens. It binds ButterKnife to the inflated root view before calling
 * initView. It holds a tip dialog and a loading dialog built on the hosting activity, handled like
 * those of the activity base, and cancels them in onDestroy together with any EventBus
 * registration. Only results with the XXPermissions request code get a hook,
 * onSystemPermissionBack.
 */
package com.talvizo.fdjs.aeight.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragments supply a layout through getLayoutId. The view is built in onCreateView, and lazyInit
 * runs from onViewCreated the first time it is called.
 */
public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {

    /**
     * Reassigned from getActivity and getContext on each onCreateView; null until the first view
     * is built.
     */
    protected Activity activity;
    protected Context context;
    /**
     * This is an instance field, so it survives view re-creation: a rebuilt view for the same
     * instance gets initView again but not lazyInit.
     */
    private boolean firstLoad = true;

    protected abstract int getLayoutId();

    protected void lazyInit() {
    }

    protected void initView() {
    }

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        View rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // Binding comes before initView so fields bound by ButterKnife are usable there.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // A repeated call does nothing, since EventBus throws on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //region dialog

    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showFailTip(View view, String info) {
        // A tip still showing is closed first; its reference is about to be replaced.
        dismissTipDialog();
        QMUITipDialog.Builder bu = new QMUITipDialog.Builder(getActivity());
        bu.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        bu.setTipWord(info);
        tipDialog = bu.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    protected void showSuccessTip(View view, String info) {
        dismissTipDialog();
        QMUITipDialog.Builder bu = new QMUITipDialog.Builder(getActivity());
        bu.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        bu.setTipWord(info);
        tipDialog = bu.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    protected void showNonCancelableLoading(String message) {
        // A loading dialog still showing is closed first; its reference is about to be replaced.
        dismissLoadingDialog();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(getActivity());
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(message);
        // create(false) makes the dialog non-cancelable; it closes only through
        // dismissLoadingDialog or onDestroy.
        loadingDialog = tipBuilder.create(false);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // endregion dialog

    //region ActivityResult

    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the permission request code is acted on; all other results reach just super, with
        // no handleActivityResult hook as in the activity base.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionBack();
        }
    }

    // endregion ActivityResult

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // Example: on the first onViewCreated firstLoad is true, so lazyInit runs and firstLoad
        // becomes false; a later call for a rebuilt view skips it.
        if (firstLoad) {
            lazyInit();
            firstLoad = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering precedes super.onDestroy; the dialogs are cancelled and released
        // afterwards.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
