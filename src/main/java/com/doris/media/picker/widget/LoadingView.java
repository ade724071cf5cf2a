// Stands in for the doris media-picker library's LoadingView (children built in code).
package com.doris.media.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a progress bar, a message and a permission button stacked in a centred vertical box. Each
 * public show method sets all three through show, so nothing from the previous state carries over.
 */
public class LoadingView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private final Button permissionBtn;

    public LoadingView(Context context) {
        this(context, null);
    }

    /**
     * The children are built in code, so attrs only reach FrameLayout and set no option here. A
     * new view starts in the loading state.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        permissionBtn = new Button(context);
        permissionBtn.setText("去授权");
        box.addView(progressBar);
        box.addView(textView);
        box.addView(permissionBtn);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showLoading();
    }

    public void showLoading() {
        show(VISIBLE, "加载中...", GONE);
    }

    public void showTip(String msg) {
        // Message only; the spinner and the button are both hidden.
        show(GONE, msg, GONE);
    }

    public void showPermission() {
        show(GONE, "需要存储权限才能查看下载的字体", VISIBLE);
    }

    /**
     * Hides the whole view. Any later show method makes it visible again, because show sets
     * VISIBLE first.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The button does nothing on tap until a listener is set here.
     */
    public void setPermissionBtnClickListener(OnClickListener listener) {
        permissionBtn.setOnClickListener(listener);
    }

    /**
     * progress and button take View visibility constants; callers pass VISIBLE or GONE.
     */
    private void show(int progress, String text, int button) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(progress);
        textView.setText(text);
        permissionBtn.setVisibility(button);
    }
}
