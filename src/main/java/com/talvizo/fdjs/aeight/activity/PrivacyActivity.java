/*
 * Page that shows one of two built-in texts, the user agreement or the privacy policy, chosen by
 * the int extra "type" that start puts into the intent. init reads that extra once. The same flag
 * picks both the top bar title and the body text, and the bar gets a back button that finishes the
 * page.
 */
package com.talvizo.fdjs.aeight.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Shows the user agreement (type 1) or the privacy policy (any other type).
 */
public class PrivacyActivity extends BaseActivity {
    private static final String USER_AGREEMENT = "欢迎使用本应用。在使用本应用提供的各项服务前，请您仔细阅读并理解本协议的全部内容。\n\n"
            + "您应合法、合规地使用本应用，不得利用本应用从事任何违法违规活动。我们有权根据业务需要对服务内容进行调整，并在应用内进行公告。";
    private static final String PRIVACY_POLICY = "我们非常重视您的个人信息和隐私保护。本政策说明我们如何收集、使用和保护您在使用本应用时提供的信息。\n\n"
            + "我们仅在提供服务所必需的范围内收集信息，未经您的同意，不会向任何第三方提供您的个人信息。如您对本政策有任何疑问，可通过在线客服与我们联系。";

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // A missing extra reads as 0, so any value but 1 shows the privacy policy, and so does a
        // launch that did not go through start.
        boolean agreement = getIntent().getIntExtra("type", 0) == 1;
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle(agreement ? "用户协议" : "隐私政策");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        TextView content = findViewById(R.id.tv_content);
        content.setText(agreement ? USER_AGREEMENT : PRIVACY_POLICY);
    }
}
