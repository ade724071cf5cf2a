// Stand-in for QMUI arch SwipeBackLayout (not served): a FrameLayout with a swipe-back switch.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean enableSwipeBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableSwipeBack(boolean enable) {
        // Flag only; this stub handles no swipe.
        enableSwipeBack = enable;
    }
}
