/*
 * Shows a consent dialog whose message holds two tappable titles that open PrivacyActivity, and
 * whose two buttons report the choice to an OnClickBottomListener. showPrivacy reads the "first"
 * flag from the "LuckyPrivacy" preferences and shows the dialog only while that flag is true. Only
 * the positive button clears the flag, so declining leaves the dialog due again on the next call.
 * Back presses and outside taps are disabled, so one of the two buttons is the only way to close
 * it.
 */
package com.talvizo.fdjs.aeight.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class PrivacyDialog extends Dialog {
    private TextView messageTv;
    private TextView negtiveBn;
    private QMUIAlphaImageButton positiveBn;

    /**
     * Both button handlers call this without a null check, so a listener has to be supplied.
     */
    public OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(@NonNull Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    private void onPositiveButtonClick(View v) {
        // The flag is written before the listener runs, so later showPrivacy calls return false
        // and show nothing even if the listener throws.
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    private void onNegativeButtonClick(View v) {
        onClickBottomListener.onNegtiveClick();
        dismiss();
    }

    private void initEvent() {
        negtiveBn.setOnClickListener(this::onNegativeButtonClick);
        positiveBn.setOnClickListener(this::onPositiveButtonClick);
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
    }


    private void refreshView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意并继续”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(PrivacyDialog.this.getContext(),1);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(PrivacyDialog.this.getContext(), 0);
            }
        };
        // Offsets 9 to 13 cover the four characters inside the first pair of title brackets, and
        // 16 to 20 the four inside the second; changing the message text means recomputing both
        // ranges.
        spannableStringBuilder.setSpan(clickableSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableStringBuilder);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#31A16A"));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#31A16A")), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan1, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick handlers.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableStringBuilder);
    }

    /**
     * Returns whether the dialog was shown, which is the stored flag as it stood before any button
     * was pressed.
     */
    public static boolean showPrivacy(Context context,OnClickBottomListener onClickBottomListener) {
        boolean first = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if (first) {
            new PrivacyDialog(context,onClickBottomListener).show();
        }
        return first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        refreshView();
        initEvent();
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on first display, so on that first call the message is built
        // twice; later calls rebuild it once.
        refreshView();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();  //点击积极按钮时执行的方法
        void onNegtiveClick();   //点击消极按钮时执行的方法

    }
}
