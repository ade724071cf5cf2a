package com.talvizo.fdjs.aeight.ads;

/**
 * Fragments whose actions are unlocked by watching an ad: requestUnlock shows it, onUnlocked runs
 * after it.
 */
public abstract class BaseFragment extends com.talvizo.fdjs.aeight.base.BaseFragment {

    /**
     * onUnlocked also runs when ads are closed, when the ad fails, or when it is closed early.
     */
    protected void requestUnlock() {
        BaseActivity.showAdOver(requireActivity(), this::onUnlocked);
    }

    protected void onUnlocked() {
    }
}
