/*
 * Robolectric tests for the font pages inside FontTabFragment: the catalogue's paged loading,
 * downloads with ads, without storage access or against a failing server, the downloaded list,
 * installing into a theme file, preview and uninstall. Each test starts from Servers.reset().
 * Copying SERVED into the download folder makes the app see a finished download without fetching
 * it. Storage access is switched through the shadow AppOpsManager, and trips to the settings
 * screen are replayed with receiveResult.
 */
package com.talvizo.fdjs.aeight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.talvizo.fdjs.aeight.activity.ApplyFontHelpActivity;
import com.talvizo.fdjs.aeight.activity.MainActivity;
import com.talvizo.fdjs.aeight.adapter.FontItemAdapter;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.font.FontFragment;
import com.talvizo.fdjs.aeight.font.FontListFragment;
import com.talvizo.fdjs.aeight.font.FontTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {
    /**
     * Relative to the test run's working directory; downloads and theme entries are compared
     * against its bytes and size.
     */
    private static final Path SERVED = Paths.get("stubs/server/data/oss/sample-bucket/字体/宋体/思源宋体.ttf");
    /**
     * Set by open and read by page and returnFromSettings, so those only work after open.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Servers.reset();
    }

    private <T extends Fragment> T open(Class<T> page) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return page(page);
    }

    private <T extends Fragment> T page(Class<T> page) {
        // Index 0 of the activity's fragments is cast to FontTabFragment; the cast fails if
        // another fragment comes first.
        FontTabFragment tab = (FontTabFragment) main.getSupportFragmentManager().getFragments().get(0);
        return page.cast(tab.getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get());
    }

    private FontListFragment openCatalogue() {
        FontListFragment list = open(FontListFragment.class);
        // More than two rows means the first type's fonts are in, with up to 30000 ms allowed for
        // the server.
        assertTrue(Screen.waitFor(() -> rows(list).getAdapter().getItemCount() > 2, 30000));
        return list;
    }

    private FontFragment openDownloaded() throws IOException {
        // Copied as 雅宋体.ttf before the page opens, so the downloaded page must list exactly that
        // one file.
        Files.copy(SERVED, downloaded("雅宋体.ttf").toPath());
        FontFragment page = open(FontFragment.class);
        assertTrue(Screen.waitFor(() -> rows(page).getAdapter().getItemCount() == 1, 10000));
        return page;
    }

    private static RecyclerView rows(Fragment page) {
        return page.requireView().findViewById(R.id.recycler_font_item);
    }

    private static void tap(Fragment page, int position, int id) {
        // Only laid-out rows have holders, so the position must already be on screen.
        rows(page).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static boolean waitTip(String text) {
        // Succeeds once the latest dialog's views contain the text, waiting up to 30000 ms.
        return Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Screen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 30000);
    }

    private static void storage(int mode) {
        // Sets OPSTR_MANAGE_EXTERNAL_STORAGE for this app's uid; the tests deny access with
        // MODE_IGNORED and grant it with MODE_ALLOWED.
        shadowOf(App.getInstance().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), App.getInstance().getPackageName(), mode);
    }

    private static File downloaded(String name) {
        return new File(App.getInstance().getDownloadPath(), name);
    }

    private static File theme() {
        return new File(App.getInstance().getHuaweiThemeFile(), "雅宋体.hwt");
    }

    private static void click(View root, String text) {
        // Walks the tree depth first and clicks every TextView whose text equals the given text,
        // so several matches are all clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Back from the settings screen the page opened, with storage access as the user left it. */
    private void returnFromSettings(int mode) {
        // Takes the intent the page started for a result and sets access before delivering
        // RESULT_OK for that same intent, so the page's result handler sees the new mode.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        storage(mode);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Screen.settle(300);
    }

    /** A folder in the theme file's place fails the install; without it the install opens the help screen. */
    private static void installFailsThenSucceeds(Activity from, Runnable install) {
        // mkdirs must create the folder, which also proves no theme file is left over.
        assertTrue(theme().mkdirs());
        install.run();
        assertTrue(waitTip("应用到主题失败"));
        assertNull(shadowOf(from).peekNextStartedActivity());
        // Removing the empty folder lets the second install write the real file.
        theme().delete();
        install.run();
        assertTrue(Screen.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 30000));
        assertEquals(ApplyFontHelpActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scrolling to the end is repeated until the load-more status is End. The joined names pin
     * both the full set of five fonts and the order the types were appended in.
     */
    @Test
    public void theCatalogueLoadsTheFirstTypeThenEachNextTypeAtTheEndUntilTheLast() {
        FontListFragment list = openCatalogue();
        FontItemAdapter adapter = (FontItemAdapter) rows(list).getAdapter();
        assertEquals("字体/宋体/思源宋体.ttf", adapter.getData().get(0).getKey());
        assertTrue(Screen.waitFor(() -> {
            rows(list).scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End;
        }, 60000));
        assertEquals("思源宋体.ttf 雅宋体.ttf 仿宋体.ttf 黑体简.ttf 楷体简.ttf",
                adapter.getData().stream().map(e -> e.getName()).collect(Collectors.joining(" ")));
    }

    @Test
    public void aDownloadLandsInTheFolderAndOnTheDownloadedPageAndIsNotFetchedTwice() throws IOException {
        FontListFragment list = openCatalogue();
        View downloadedPage = page(FontFragment.class).requireView();
        assertTrue(Screen.waitFor(() -> Screen.text(downloadedPage).contains("暂无下载字体"), 10000));
        tap(list, 0, R.id.tv_item2);
        assertTrue(waitTip("下载成功"));
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertFalse(progress.isShowing());
        assertEquals(99, ((ProgressBar) progress.findViewById(R.id.pb_download)).getProgress());
        assertArrayEquals(Files.readAllBytes(SERVED), Files.readAllBytes(downloaded("思源宋体.ttf").toPath()));
        assertTrue(Screen.text(downloadedPage).contains("思源宋体"));

        tap(list, 0, R.id.tv_item2);
        assertTrue(waitTip("字体已下载"));
    }

    @Test
    public void withAdsOpenTheDownloadWaitsForTheAd() {
        FontListFragment list = openCatalogue();
        AppConfig.adClosed = false;
        tap(list, 1, R.id.tv_item2);
        View content = main.findViewById(android.R.id.content);
        assertTrue(Screen.waitFor(() -> Screen.text(content).contains("广告"), 10000));
        assertNull(ShadowDialog.getLatestDialog());
        click(content, "跳过");
        assertTrue(waitTip("下载成功"));
    }

    @Test
    public void withoutStorageAccessTheDownloadWaitsForTheSettingsScreen() {
        storage(AppOpsManager.MODE_IGNORED);
        FontListFragment list = openCatalogue();
        View downloadedPage = page(FontFragment.class).requireView();
        tap(list, 0, R.id.tv_item2);
        Screen.settle(300);
        returnFromSettings(AppOpsManager.MODE_IGNORED);
        assertNull("still denied: nothing downloads", ShadowDialog.getLatestDialog());

        tap(list, 0, R.id.tv_item2);
        Screen.settle(300);
        returnFromSettings(AppOpsManager.MODE_ALLOWED);
        assertTrue(waitTip("下载成功"));
        assertTrue(Screen.waitFor(() -> Screen.text(downloadedPage).contains("思源宋体"), 10000));
    }

    /** A stopped store fails a listing and a download; a store that cuts a font off fails the download. */
    @Test
    public void aFailingStoreShowsTheFailureTips() throws Exception {
        // Stopping Servers.oss must make a freshly opened catalogue show the load failure, and a
        // download show the failure tip.
        FontListFragment list = openCatalogue();
        Servers.oss.stop();
        ServerSocket cut = new ServerSocket();
        Thread serving = new Thread(() -> {
            // Serves one connection at a time until accept throws once finally closes cut; the
            // return then ends the thread, so join can finish.
            while (true) {
                try (Socket c = cut.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                    // Skips the request headers up to the blank line that ends them.
                    while (!in.readLine().isEmpty()) {
                    }
                    // The reply promises 1000 bytes but sends three before the socket closes, so
                    // the body is cut short.
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\nx-oss-hash-crc64ecma: 1\r\n\r\ncut".getBytes(StandardCharsets.UTF_8));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        try {
            View failedList = open(FontListFragment.class).requireView();
            assertTrue(Screen.waitFor(() -> Screen.text(failedList).contains("网络异常，加载失败"), 60000));
            tap(list, 0, R.id.tv_item2);
            assertTrue(waitTip("下载失败，请检查网络是否异常"));

            // Clearing the recorded dialogs keeps waitTip from matching the tip of the first
            // failure.
            ShadowDialog.reset();
            // Binding on loopback at the stopped server's port sends the next download request to
            // this socket.
            cut.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Servers.oss.getPort()));
            serving.start();
            tap(list, 0, R.id.tv_item2);
            assertTrue(waitTip("下载失败，请检查网络是否异常"));
            assertFalse(downloaded("思源宋体.ttf").exists());
        } finally {
            cut.close();
            serving.join();
            Servers.oss.start();
        }
    }

    /** Files without a dot or a bundled icon stay off the list. */
    @Test
    public void theDownloadedPageAsksForStorageAccessAndListsFontsWithAnIconOnReturn() throws IOException {
        // With access denied, the page must show the storage prompt, and "去授权" opens settings for
        // a result. Coming back allowed lists one row, whose text is the name followed by the 卸载,
        // 预览 and 应用 actions.
        storage(AppOpsManager.MODE_IGNORED);
        for (String name : new String[]{"雅宋体.ttf", "无图标.ttf", "楷体简"}) {
            Files.copy(SERVED, downloaded(name).toPath());
        }
        FontFragment page = open(FontFragment.class);
        assertTrue(Screen.text(page.requireView()).contains("需要存储权限才能查看下载的字体"));
        click(page.requireView(), "去授权");
        returnFromSettings(AppOpsManager.MODE_ALLOWED);
        assertTrue(Screen.waitFor(() -> rows(page).getAdapter().getItemCount() == 1, 10000));
        assertEquals("雅宋体\n卸载\n预览\n应用\n", Screen.text(page.requireView()));
    }

    @Test
    public void installingFromTheListPacksTheFontIntoATheme() throws IOException {
        FontFragment page = openDownloaded();
        installFailsThenSucceeds(main, () -> tap(page, 0, R.id.iv_item4));
        try (ZipFile hwt = new ZipFile(theme())) {
            assertTrue(hwt.getEntry("preview/preview_fonts_0_50.png").getSize() * hwt.getEntry("fonts/pic_font_default.jpg").getSize() > 0);
            assertEquals(Files.size(SERVED), hwt.getEntry("fonts/DroidSansChinese.ttf").getSize());
            String description = new String(hwt.getInputStream(hwt.getEntry("description.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(description, description.contains("<title>雅宋体</title>"));
        }
    }

    @Test
    public void thePreviewShowsTheFontInItsTypefaceAndInstallsIt() throws IOException {
        tap(openDownloaded(), 0, R.id.iv_item3);
        Activity preview = Screen.next(main);
        assertEquals("雅宋体", ((TextView) preview.findViewById(R.id.tv_font_title)).getText().toString());
        assertEquals("雅宋体.ttf", shadowOf(((EditText) preview.findViewById(R.id.et_content)).getTypeface()).getFontDescription().getFamilyName());
        installFailsThenSucceeds(preview, () -> preview.findViewById(R.id.btnApply).performClick());
    }

    @Test
    public void uninstallAsksThenDeletesTheFontAndItsTheme() throws IOException {
        FontFragment page = openDownloaded();
        assertTrue(theme().createNewFile());
        tap(page, 0, R.id.iv_item2);
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screen.text(ask).contains("确定卸载此字体吗？"));
        click(ask, "取消");
        assertTrue(downloaded("雅宋体.ttf").exists());

        tap(page, 0, R.id.iv_item2);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(waitTip("卸载成功"));
        assertFalse(downloaded("雅宋体.ttf").exists());
        assertFalse(theme().exists());
        assertTrue(Screen.waitFor(() -> Screen.text(page.requireView()).contains("暂无下载字体"), 5000));
    }
}
