/*
 * Robolectric tests of the Mine tab, reached by selecting tab 3 of MainActivity, and of the
 * screens its rows and views open: sign-up and sign-in, the user page, VIP purchase, feedback,
 * about, chat and the privacy texts. setUp resets the servers, logs out and clears the
 * signin_accounts preferences. tearDown turns off the test payment flag and logs out again, so no
 * test sees another's user or payment. Helpers tap a view or a row and hand back the activity it
 * starts, or null.
 */
package com.talvizo.fdjs.aeight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.talvizo.fdjs.aeight.activity.AboutUsActivity;
import com.talvizo.fdjs.aeight.activity.FeedbackActivity;
import com.talvizo.fdjs.aeight.activity.LauncherActivity;
import com.talvizo.fdjs.aeight.activity.MainActivity;
import com.talvizo.fdjs.aeight.activity.PrivacyActivity;
import com.talvizo.fdjs.aeight.ads.AdSdkHelper;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.loginAndVip.model.User;
import com.talvizo.fdjs.aeight.loginAndVip.ui.RegisterActivity;
import com.talvizo.fdjs.aeight.loginAndVip.ui.UserActivity;
import com.talvizo.fdjs.aeight.loginAndVip.ui.VipActivity;
import com.talvizo.fdjs.aeight.manager.UserManager;
import com.talvizo.fdjs.aeight.tinet.ui.OnlineServerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() {
        Servers.reset();
        UserManager.getInstance().logout();
        App.getInstance().getSharedPreferences("signin_accounts", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        BillingService.setPaidForTests(false);
        UserManager.getInstance().logout();
    }

    /**
     * Tab 3 is the fourth tab, titled 我的. The settle lets the pager show the page before its views
     * are looked up.
     */
    private static Activity mine(Activity main) {
        ((QMUITabSegment) main.findViewById(R.id.tabSegment)).selectTab(3);
        Screen.settle(300);
        return main;
    }

    private static Activity mine() {
        return mine(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static String name(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_personal)).getText().toString();
    }

    private static String title(Activity screen) {
        return ((QMUITopBarLayout) screen.findViewById(R.id.topbar)).getTitleView().getText().toString();
    }

    /**
     * Takes the list's child view at the given index, which matches the adapter row only while the
     * list starts at row 0. Screen.next returns the started activity, or null if none started.
     */
    private static <T extends Activity> T tapRow(Activity main, int row) {
        RecyclerView list = main.findViewById(R.id.recycler_mine);
        list.getChildAt(row).performClick();
        return Screen.next(main);
    }

    /**
     * A short settle lets work posted by the click run before the next activity is read.
     */
    private static <T extends Activity> T tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Screen.settle(100);
        return Screen.next(screen);
    }

    private static Activity fillIn(Activity register, String user, String password) {
        ((EditText) register.findViewById(R.id.et_username)).setText(user);
        ((EditText) register.findViewById(R.id.et_password)).setText(password);
        return register;
    }

    /**
     * Signs in by saving a user straight through UserManager, skipping the register screen. With
     * login type 2 the mine page shows the nickname, as the signed-in test checks.
     */
    private static void signIn(String loginType) {
        User user = new User();
        user.setUsername("alice");
        user.setNickName("小艾");
        user.setLoginType(loginType);
        UserManager.getInstance().saveUser(user);
    }

    @Test
    public void signingUpShowsTheNewNameOnTheMinePage() {
        Activity main = mine();
        assertEquals("登录/注册", name(main));
        Activity register = tapRow(main, 0);
        assertTrue(register instanceof RegisterActivity);
        // Registering from row 0 starts no further activity. From iv_vip the same registration
        // goes on to VipActivity. The new name shows on the still-open main screen and is reloaded
        // from storage.
        assertNull("no VIP page afterwards", tap(fillIn(register, "bob", "pw1"), R.id.btn_register));
        assertTrue(register.isFinishing());
        assertEquals("bob", name(main));
        UserManager.getInstance().loadUser();
        assertEquals("bob", UserManager.getInstance().getUser().getUsername());
    }

    @Test
    public void vipPurchaseIsRefusedAndTheUserStaysNonVip() {
        signIn("1");
        Activity vip = tap(mine(), R.id.iv_vip);
        assertTrue(vip instanceof VipActivity);
        String goods = Screen.text(vip.findViewById(R.id.rg_goods));
        // The goods group lists three plans with prices. With the test payment flag off, buying is
        // refused and the stored user keeps isVip 0 and a null vipType.
        assertTrue(goods, goods.contains("月度会员 ¥18") && goods.contains("年度会员 ¥68") && goods.contains("永久会员 ¥128"));
        vip.findViewById(R.id.btn_buy).performClick();
        assertEquals("支付未完成，会员未开通", ShadowToast.getTextOfLatestToast());
        UserManager.getInstance().loadUser();
        assertEquals(0, UserManager.getInstance().getUser().getIsVip());
        assertNull(UserManager.getInstance().getUser().getVipType());
    }

    @Test
    public void feedbackThanksAndCloses() {
        Activity feedback = tapRow(mine(), 1);
        assertTrue(feedback instanceof FeedbackActivity);
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutUsShowsTheVersionAndTheServiceQqFromTheConfigServer() {
        // The qq in the config answer reaches the about screen only through a launch. So the
        // launcher runs first, and the main screen it starts is the one whose row 2 is tapped.
        Servers.config.put(AppConfig.getAppKey(), "{\"code\":200,\"closeAd\":1,\"vacation\":0,\"obj\":{\"status\":\"1\",\"huawei\":\"1.3\",\"qq\":\"900777111\"}}");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertTrue(Screen.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 15000));
        Activity about = tapRow(mine(Screen.next(launcher)), 2);
        assertTrue(about instanceof AboutUsActivity);
        String text = Screen.text(about.getWindow().getDecorView());
        assertTrue(text, text.contains("V1.4") && text.contains("客服QQ: 900777111") && text.contains("客服工作时间：工作日9:00-12:00,14:00-18:00"));
    }

    @Test
    public void aChatMessageAppearsWithItsReply() {
        Activity chat = tapRow(mine(), 3);
        assertTrue(chat instanceof OnlineServerActivity);
        ViewGroup messages = chat.findViewById(R.id.ll_messages);
        EditText input = chat.findViewById(R.id.et_message);
        // A message of only spaces must add no view. A real one adds two views, the user's line
        // and a reply that echoes it, and clears the input.
        input.setText("  ");
        chat.findViewById(R.id.btn_send).performClick();
        Screen.settle(200);
        assertEquals("a blank message is not sent", 0, messages.getChildCount());
        input.setText("字体怎么换");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(Screen.waitFor(() -> messages.getChildCount() == 2, 3000));
        assertEquals("我：字体怎么换\n客服：您好，客服已收到：字体怎么换\n", Screen.text(messages));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void privacyRowsOpenThePolicyAndTheAgreement() {
        Activity main = mine();
        // Rows 4 and 5 open the policy and the agreement, told apart by the top bar title and the
        // start of tv_content.
        Activity policy = tapRow(main, 4);
        assertTrue(policy instanceof PrivacyActivity);
        assertEquals("隐私政策", title(policy));
        assertTrue(Screen.text(policy.findViewById(R.id.tv_content)).startsWith("我们非常重视您的个人信息"));
        Activity agreement = tapRow(main, 5);
        assertEquals("用户协议", title(agreement));
        assertTrue(Screen.text(agreement.findViewById(R.id.tv_content)).startsWith("欢迎使用本应用"));
    }

    @Test
    public void personalAdsChoiceFlipsTheStoredChoiceAndTheSdkConfig() {
        // Each switch is checked twice: in the stored choice and in the SDK config's JSON data,
        // where personal_ads_type flips between 0 and 1.
        AdSdkHelper.setPersonalAdsOpen(false);
        assertFalse(AdSdkHelper.isPersonalAdsOpen());
        assertTrue(TTAdSdk.getConfig().getData(), TTAdSdk.getConfig().getData().contains("\"personal_ads_type\",\"value\":\"0\""));
        AdSdkHelper.setPersonalAdsOpen(true);
        assertTrue(AdSdkHelper.isPersonalAdsOpen());
        assertTrue(TTAdSdk.getConfig().getData(), TTAdSdk.getConfig().getData().contains("\"personal_ads_type\",\"value\":\"1\""));
    }

    @Test
    public void onThisChannelTheAdsRowIsAbsent() {
        Activity main = mine();
        assertFalse(AdSdkHelper.isVivoChannel());
        RecyclerView list = main.findViewById(R.id.recycler_mine);
        // Off that channel the list holds six rows, 0 to 5, which are the rows the other tests
        // tap.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void signedInTheNameAndRow0OpenTheUserPageAndLogoutResetsTheName() {
        // With login type 2 the mine page shows the nickname. Row 0 and the name view both open
        // UserActivity, whose text lists username, nickname and non-VIP status. Logging out
        // finishes it and turns the name view back into the register entry.
        signIn("2");
        Activity main = mine();
        assertEquals("others show the nickname", "小艾", name(main));
        assertTrue(tapRow(main, 0) instanceof UserActivity);
        Activity user = tap(main, R.id.tv_personal);
        String text = Screen.text(user.getWindow().getDecorView());
        assertTrue(text, text.contains("用户名：alice") && text.contains("昵称：小艾") && text.contains("非会员"));
        tap(user, R.id.btn_logout);
        assertTrue(user.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("登录/注册", name(main));
        assertTrue(tap(main, R.id.tv_personal) instanceof RegisterActivity);
    }

    @Test
    public void signedOutTheVipImageSignsUpFirstThenGoesOnToTheVipPage() {
        Activity main = mine();
        // Signed out, iv_vip opens register with isOpenVipPage true. An empty username is refused
        // with a toast and the screen stays open. A valid sign-up then starts VipActivity.
        Activity register = tap(main, R.id.iv_vip);
        assertTrue(register.getIntent().getBooleanExtra("isOpenVipPage", false));
        tap(fillIn(register, "", "pw"), R.id.btn_register);
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        Activity vip = tap(fillIn(register, "carol", "pw"), R.id.btn_register);
        assertTrue(vip instanceof VipActivity);
        assertFalse(vip.isFinishing());
        assertEquals("carol", name(main));
    }

    @Test
    public void aSignedUpUserSignsInAgainWithTheRightPasswordOnly() {
        // The account survives logout, so the same name can sign in again with btn_login. A wrong
        // password is refused and leaves the user signed out.
        Activity main = mine();
        tap(fillIn(tapRow(main, 0), "dave", "secret"), R.id.btn_register);
        tap(tap(main, R.id.tv_personal), R.id.btn_logout);
        Activity register = tapRow(main, 0);
        tap(fillIn(register, "dave", "wrong"), R.id.btn_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        tap(fillIn(register, "dave", "secret"), R.id.btn_login);
        assertTrue(register.isFinishing());
        assertEquals("dave", name(main));
    }

    @Test
    public void aPaidPurchaseMakesTheChosenVip() {
        signIn("1");
        // setPaidForTests(true) lets the purchase go through. Choosing the second plan (index 1)
        // makes the user VIP, and the user page names it 年度会员. tearDown turns the flag back off.
        BillingService.setPaidForTests(true);
        Activity main = mine();
        Activity vip = tap(main, R.id.iv_vip);
        ((RadioButton) ((RadioGroup) vip.findViewById(R.id.rg_goods)).getChildAt(1)).setChecked(true);
        vip.findViewById(R.id.btn_buy).performClick();
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        UserManager.getInstance().loadUser();
        assertEquals(1, UserManager.getInstance().getUser().getIsVip());
        String text = Screen.text(tap(main, R.id.tv_personal).getWindow().getDecorView());
        assertTrue(text, text.contains("会员：年度会员"));
    }
}
