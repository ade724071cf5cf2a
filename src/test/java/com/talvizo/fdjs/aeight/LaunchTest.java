/*
 * Robolectric tests that drive the launcher from a launcher intent through privacy consent, the
 * config server's answer and the splash ad to the main screen, then check the main screen's tabs,
 * ad timing and page loaders. State shared between tests lives in statics: AppConfig.adClosed and
 * vacation, AdActivity's interval and timestamps, the ad SDK's init flags and the config server
 * held by Servers. That is why setUp resets the server and adClosed before each test, and why some
 * tests put swapped statics back in finally blocks. Screen's helpers poll, settle and hand back
 * the next started activity between steps.
 */
package com.talvizo.fdjs.aeight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.talvizo.fdjs.aeight.activity.LauncherActivity;
import com.talvizo.fdjs.aeight.activity.MainActivity;
import com.talvizo.fdjs.aeight.activity.PrivacyActivity;
import com.talvizo.fdjs.aeight.ads.AdActivity;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.litepal.LitePal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Config answer with code 200, closeAd 0 and vacation 0, which keeps ads open and yields a
     * 120000 ms interval in the config-rules test. Its qq value reappears as the customer service
     * QQ after launch.
     */
    private static final String OPEN = "{\"code\":200,\"closeAd\":0,\"vacation\":0,\"obj\":{\"status\":\"1\",\"huawei\":\"1.3\",\"qq\":\"800123456\"}}";

    @Before
    public void setUp() {
        // The answer is put only after reset, and adClosed is a static that would otherwise keep
        // the previous test's value.
        Servers.reset();
        AppConfig.adClosed = false;
        Servers.config.put(AppConfig.getAppKey(), OPEN);
    }

    /**
     * setup runs the launcher through create, start and resume with a MAIN/LAUNCHER intent, so it
     * starts the way it does from the home screen.
     */
    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /**
     * The config request and the splash ad finish asynchronously, so this polls up to 15 s for the
     * launcher to start an activity and fails the test if none starts. It then returns that
     * activity through Screen.next.
     */
    private static Activity reachMain(Activity launcher) {
        assertTrue("MainActivity started", Screen.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 15000));
        return Screen.next(launcher);
    }

    @Test
    public void firstLaunchAsksForPrivacyConsentThenReachesTheMainScreen() {
        // Clearing the LuckyPrivacy preferences makes the launcher treat this as a first run.
        // Agreeing later stores first=false there.
        App.getInstance().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().clear().commit();
        Activity launcher = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog message is a Spanned holding at least two clickable spans: the first starts
        // PrivacyActivity with the agreement and the second the policy. onClick is called with a
        // null view.
        Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.message)).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(null);
        // getNextStartedActivity takes the intent off the queue, so Screen.next below sees the one
        // started by the second link.
        Intent agreement = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        links[1].onClick(null);
        Activity policy = Screen.next(launcher);
        assertTrue(Screen.text(policy.getWindow().getDecorView()).contains("我们非常重视您的个人信息"));

        // Agreeing must both persist the flag and move on to the main screen. The second launch at
        // the end then finds the flag and shows no dialog.
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(App.getInstance().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true));
        Activity main = reachMain(launcher);
        assertTrue(main instanceof MainActivity);
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"字体", "文案", "壁纸", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
        }
        // Selecting tab 2 must page the ViewPager to index 2. The settle gives the pager time to
        // scroll before its current item is read.
        tabs.selectTab(2);
        Screen.settle(500);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        // Resetting clears the latest dialog, so the null check only sees a dialog from the second
        // launch.
        ShadowDialog.reset();
        launch();
        assertNull("second launch asks nothing", ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningPrivacyClosesTheApp() {
        App.getInstance().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().clear().commit();
        Activity launcher = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).peekNextStartedActivity());
    }

    @Test
    public void adsOpenShowTheSplashAdThenTheMainScreen() {
        Activity launcher = launch();
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        // The splash ad is added to splash_container asynchronously; a child within 10 s means it
        // loaded. While it shows, no activity has been started yet.
        assertTrue(Screen.waitFor(() -> splash.getChildCount() > 0, 10000));
        assertFalse(AppConfig.adClosed);
        assertTrue(Screen.text(splash).contains("广告"));
        assertNull("the ad is still open", shadowOf(launcher).peekNextStartedActivity());
        Activity main = reachMain(launcher);
        // The qq from OPEN's obj ends up in CustomerServiceConfig.serviceQq once the launcher has
        // handled the answer.
        assertEquals("800123456", com.talvizo.fdjs.aeight.util.CustomerServiceConfig.serviceQq);
        ViewGroup container = main.findViewById(R.id.container);
        assertTrue("the main screen shows its ad", container.getChildCount() > 0);
    }

    /** The launcher's rules for the config answer: each case is the answer and the expected adClosed, vacation, interval. */
    @Test
    public void configAnswersDecideAdsAndTheirInterval() {
        // Each row reads answer, adClosed, vacation, interval. Rows 1 to 3 map vacation 0, 1 and 2
        // to 120000, 60000 and 30000 ms. Row 4 (status "0", "1.4") gives adClosed true and
        // vacation 0 though 2 was sent, while row 5 is the same with "1.3" and keeps ads open.
        // Rows 6 and 7 have no obj: they leave the interval at the 45000 preset and vacation at 0,
        // and row 6's code 500 gives adClosed true.
        Object[][] cases = {
                {OPEN, false, 0, 120000L},
                {"{\"code\":200,\"closeAd\":1,\"vacation\":1,\"obj\":{\"status\":\"1\",\"huawei\":\"1.3\"}}", true, 1, 60000L},
                {"{\"code\":200,\"closeAd\":-1,\"vacation\":2,\"obj\":{\"status\":\"1\",\"huawei\":\"1.4\"}}", true, 2, 30000L},
                {"{\"code\":200,\"closeAd\":0,\"vacation\":2,\"obj\":{\"status\":\"0\",\"huawei\":\"1.4\"}}", true, 0, 120000L},
                {"{\"code\":200,\"closeAd\":0,\"vacation\":2,\"obj\":{\"status\":\"0\",\"huawei\":\"1.3\"}}", false, 0, 120000L},
                {"{\"code\":500,\"closeAd\":1,\"vacation\":1}", true, 0, 45000L},
                {"{\"code\":200,\"closeAd\":0,\"vacation\":1}", false, 0, 45000L},
        };
        for (Object[] c : cases) {
            Servers.reset();
            // adClosed starts at the opposite of the expected value, so the assertion passes only
            // if the launcher actually writes it.
            AppConfig.adClosed = !(Boolean) c[1];
            // None of the rows' rules give 45000, so rows where the launcher leaves the interval
            // alone show this preset.
            AdActivity.adIntervalMs = 45000L;
            Servers.config.put(AppConfig.getAppKey(), (String) c[0]);
            Activity launcher = launch();
            // The splash container becoming visible or the launcher finishing marks the answer as
            // handled; only then are the statics read.
            assertTrue(Screen.waitFor(() -> launcher.findViewById(R.id.splash_container).isShown() || launcher.isFinishing(), 15000));
            assertEquals(c[0].toString(), c[1], AppConfig.adClosed);
            assertEquals(c[0].toString(), c[2], AppConfig.vacation);
            assertEquals(c[0].toString(), c[3], AdActivity.adIntervalMs);
        }
    }

    @Test
    public void aFailingConfigServerIsAskedThreeTimesThenTheAppGoesOn() throws Exception {
        // The regular config server is stopped and a failing one is bound to its port, so the
        // app's requests reach it unchanged. Each request gets a 500 with no body (length -1). The
        // finally block stops it and restarts the regular server for later tests.
        Servers.config.stop();
        AtomicInteger requests = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", Servers.config.getPort()), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // Even after every try has failed, the launcher must still reach the main screen.
            Activity main = reachMain(launch());
            // three tries of the launcher, and the one request for the service QQ
            assertEquals(4, requests.get());
            assertTrue(main instanceof MainActivity);
        } finally {
            failing.stop(0);
            Servers.config.start();
        }
    }

    @Test
    public void withoutACodeIdAdsCloseAndTheMainScreenOpensAtOnce() throws Exception {
        // An empty codeId must close ads and skip the splash ad. setStatic returns the old value
        // so the finally block can restore it.
        Object saved = setStatic(AppConfig.class, "codeId", "");
        try {
            Activity launcher = launch();
            reachMain(launcher);
            assertTrue(AppConfig.adClosed);
            assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.splash_container)).getChildCount());
        } finally {
            setStatic(AppConfig.class, "codeId", saved);
        }
    }

    /**
     * Swaps a static field through reflection, using setAccessible for private fields, and returns
     * the previous value so the caller can put it back. The receiver is null because the field is
     * static.
     */
    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    @Test
    public void aFailingAdSdkClosesAdsAndOpensTheMainScreen() throws Exception {
        // Clearing both init flags and emptying appId makes the ad SDK start fail. The launcher
        // must then close ads and still open the main screen with no splash ad.
        setStatic(com.talvizo.fdjs.aeight.ads.AdSdkHelper.class, "isInited", false);
        setStatic(com.bytedance.sdk.openadsdk.TTAdSdk.class, "initSuccess", false);
        Object appId = setStatic(AppConfig.class, "appId", "");
        try {
            Activity launcher = launch();
            assertTrue(reachMain(launcher) instanceof MainActivity);
            assertTrue(AppConfig.adClosed);
            assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.splash_container)).getChildCount());
        } finally {
            setStatic(AppConfig.class, "appId", appId);
        }
    }

    @Test
    public void theMainScreenAdKeepsItsInterval() {
        AppConfig.adClosed = false;
        // A last ad time of now puts the main screen inside the interval, so creating it must add
        // no ad.
        AdActivity.lastAdTime = System.currentTimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup container = controller.get().findViewById(R.id.container);
        Screen.settle(200);
        assertEquals("no ad within the interval", 0, container.getChildCount());

        controller.pause().stop();
        // The background start is backdated by the interval plus 1 ms and lastAdTime is cleared,
        // so the stay in the background exceeds the interval. The restart must then show an ad
        // within 5 s.
        AdActivity.backgroundStartTime = System.currentTimeMillis() - AdActivity.adIntervalMs - 1;
        AdActivity.lastAdTime = 0L;
        controller.restart().start().resume();
        assertTrue("an ad after a long stay in the background", Screen.waitFor(() -> container.getChildCount() > 0, 5000));
        assertNotNull(container.getChildAt(0));
    }

    /** The pages' loaders wait on the assets and the database while the user leaves, then end without a crash. */
    @Test
    public void leavingTheMainScreenWhileItsPagesLoadCrashesNothing() throws InterruptedException {
        // Exceptions thrown on any thread land in crashes through the default handler, which is
        // restored in finally. The test passes only if the list ends empty.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        List<Thread> loaders = new ArrayList<>();
        try {
            // Holding the monitors of LitePal.class and the AssetManager blocks the page loaders
            // that synchronise on them. Once three are BLOCKED the activity is destroyed while
            // they wait. Leaving these blocks then releases them to finish against a destroyed
            // screen.
            synchronized (LitePal.class) {
                synchronized (App.getInstance().getAssets()) {
                    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
                    assertTrue(Screen.waitFor(() -> blockedLoaders().size() == 3, 10000));
                    loaders.addAll(blockedLoaders());
                    main.pause().stop().destroy();
                }
            }
            // Each loader gets up to 10 s; join returns on timeout without failing, so only the
            // handler reports a crash.
            for (Thread loader : loaders) {
                loader.join(10000);
            }
            Screen.settle(200);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /**
     * Collects BLOCKED threads with any stack frame in an inner or anonymous class ($) of
     * FontFragment, InspirationFragment or WallpaperTabFragment.
     */
    private static List<Thread> blockedLoaders() {
        List<Thread> loaders = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, frames) -> {
            if (thread.getState() == Thread.State.BLOCKED && Arrays.stream(frames).anyMatch(f -> f.getClassName().matches(".*\\.(FontFragment|InspirationFragment|WallpaperTabFragment)\\$.*"))) {
                loaders.add(thread);
            }
        });
        return loaders;
    }
}
