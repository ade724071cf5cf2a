/*
 * Robolectric tests of the wallpaper screens, driven by taps and by Screen's looper helpers, with
 * the stub servers and a fresh agreed install set up by Servers.reset before each test. The
 * helpers open MainActivity on its wallpaper page, scroll a row into view, and take the last
 * started activity as the preview, waiting for its pages. They also read the tip dialog that a
 * save ends with. The tests cover the banner and type rows, the type tabs with their gradient
 * title, the preview's starting page, saving with and without all-files access, and failures that
 * must leave no file. Storage is denied in setUp, so a test that saves must grant it first.
 */
package com.talvizo.fdjs.aeight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.talvizo.fdjs.aeight.activity.MainActivity;
import com.talvizo.fdjs.aeight.activity.WallpaperActivity;
import com.talvizo.fdjs.aeight.activity.WallpaperPreviewActivity;
import com.talvizo.fdjs.aeight.entity.WallpaperModel;
import com.talvizo.fdjs.aeight.view.WallpaperBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest {
    /**
     * The order matters: tab i and row i must show TYPES[i], and the tab loop below relies on
     * there being 18 entries.
     */
    private static final String[] TYPES = {"美女", "明星", "影视", "动漫", "卡通", "汽车", "游戏", "风景", "精美", "创意",
            "车模", "动物", "植物", "建筑", "体育", "品牌", "爱情", "可爱"};
    /**
     * All three tips start with the same prefix that tip() waits for, so any of them ends the
     * wait.
     */
    private static final String SAVED = "壁纸下载成功", THERE = "壁纸已下载", FAILED = "壁纸下载失败，稍后再试";

    @Before
    public void setUp() {
        Servers.reset();
        // Clears dialogs remembered by an earlier test, so getLatestDialog only sees this test's
        // dialogs.
        ShadowDialog.reset();
        grantStorage(false);
    }

    /**
     * The mode is set for this uid and package on the MANAGE_EXTERNAL_STORAGE op: MODE_ERRORED
     * when denied, so a save asks for all-files access, and MODE_ALLOWED when granted.
     */
    private static void grantStorage(boolean granted) {
        App app = App.getInstance();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * A thumbnail counts as loaded once its ImageView holds a drawable; the id must name an
     * ImageView, or the cast throws.
     */
    private static boolean loaded(View view, int id) {
        return ((ImageView) view.findViewById(id)).getDrawable() != null;
    }

    /** MainActivity on its 壁纸 page, rows loaded. */
    private static MainActivity wallpaperPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabSegment)).selectTab(2);
        RecyclerView rows = main.findViewById(R.id.recyclerWallpaperType);
        // Fails the calling test when the type rows have not arrived within 5 s.
        assertTrue(Screen.waitFor(() -> rows.getAdapter().getItemCount() > 0, 5000));
        return main;
    }

    private static RecyclerView.ViewHolder row(MainActivity main, int position) {
        RecyclerView rows = main.findViewById(R.id.recyclerWallpaperType);
        // Scrolling comes first because the RecyclerView only binds holders for laid-out
        // positions; if the position is never bound within 2 s, null is returned and the caller
        // throws.
        rows.scrollToPosition(position);
        Screen.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null, 2000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    private static void assertGradientOnlyOn(TabLayout tabs, int selected) {
        assertEquals(selected, tabs.getSelectedTabPosition());
        for (int i = 0; i < TYPES.length; i++) {
            // Child 1 of each tab view is taken as its title text.
            TextView title = (TextView) tabs.getTabAt(i).view.getChildAt(1);
            assertEquals(TYPES[i], title.getText().toString());
            // The gradient is detected as a shader on the title's paint, and it must be set on the
            // selected tab and cleared on every other one.
            assertEquals("gradient on tab " + i + " with " + selected + " selected", i == selected, title.getPaint().getShader() != null);
        }
    }

    private static RecyclerView grid(ViewPager pager, int tab) {
        // requireView throws IllegalStateException when the fragment given for that tab has no
        // view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.recycler_wallpaper);
    }

    private static WallpaperPreviewActivity preview(Activity from) {
        // Screen.next returns null when nothing was started, and the findViewById below then
        // throws.
        WallpaperPreviewActivity preview = Screen.next(from);
        RecyclerView pages = preview.findViewById(R.id.recycler_wallpaper);
        assertTrue(Screen.waitFor(() -> pages.getAdapter().getItemCount() > 0, 5000));
        // Gives the pager time to scroll to its starting page before shown() reads it.
        Screen.settle(200);
        return preview;
    }

    private static int shown(Activity preview) {
        RecyclerView pages = preview.findViewById(R.id.recycler_wallpaper);
        // The index of the page on screen; -1 when no page is fully visible.
        return ((LinearLayoutManager) pages.getLayoutManager()).findLastCompletelyVisibleItemPosition();
    }

    @SuppressWarnings("unchecked")
    private static List<WallpaperModel> data(RecyclerView recycler) {
        return ((BaseQuickAdapter<WallpaperModel, ?>) recycler.getAdapter()).getData();
    }

    /** Taps save and returns the text of the tip it ends with. */
    private static String save(Activity preview) {
        // Forgets earlier dialogs, such as a loading dialog, so tip() reads only what this save
        // shows.
        ShadowDialog.reset();
        preview.findViewById(R.id.btn_save).performClick();
        return tip();
    }

    private static String tip() {
        // One-element array so the lambda can hand back the last text it saw.
        String[] text = {""};
        Screen.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog without the common prefix, such as a loading one, keeps the wait going; on
            // timeout the last text seen is returned, so the assertion shows what was there.
            text[0] = dialog == null ? "" : Screen.text(dialog.getWindow().getDecorView()).trim();
            return text[0].startsWith("壁纸");
        }, 8000);
        return text[0];
    }

    private static File saved(String name) {
        return new File(App.getInstance().getImgPath(), name);
    }

    @Test
    public void theWallpaperPageShowsTheBannerAndARowOfThumbnailsPerType() {
        MainActivity main = wallpaperPage();
        WallpaperBanner banner = main.findViewById(R.id.wallpaperBanner);
        // Banner positions 1 to 3 are taken as the three real pages.
        assertEquals(3, banner.getRealCount());
        RecyclerView bannerPages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        for (int i = 1; i <= 3; i++) {
            banner.setCurrentItem(i, false);
            int page = i;
            assertTrue("banner image " + i, Screen.waitFor(() -> bannerPages.findViewHolderForAdapterPosition(page) != null
                    && ((ImageView) bannerPages.findViewHolderForAdapterPosition(page).itemView).getDrawable() != null, 2000));
        }
        // The page shows 8 type rows, fewer than the 18 tabs.
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.recyclerWallpaperType)).getAdapter().getItemCount());
        for (int i = 0; i < 8; i++) {
            View row = row(main, i).itemView;
            assertEquals(TYPES[i], ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
            // Each row must load all three of its thumbnails within 3 s.
            assertTrue(TYPES[i], Screen.waitFor(() -> loaded(row, R.id.qiv2_item1) && loaded(row, R.id.qiv2_item2) && loaded(row, R.id.qiv2_item3), 3000));
        }
    }

    @Test
    public void aRowCoverOpensItsTypeTabAndEachTabShowsItsWallpapersWithTheGradientOnItsTitle() {
        MainActivity main = wallpaperPage();
        // Tapping the cover of row 3 should open WallpaperActivity on tab 3.
        row(main, 3).itemView.findViewById(R.id.iv_item).performClick();
        WallpaperActivity wallpapers = Screen.next(main);
        TabLayout tabs = wallpapers.findViewById(R.id.tl_wallpaper);
        assertEquals(TYPES.length, tabs.getTabCount());
        ViewPager pager = wallpapers.findViewById(R.id.qvp_wallpaper);
        // Visits tab 3 first, since it is the one opened, then 0 through 18 mod 18: the range
        // 0..18 gives 19 values, and 18 % 18 = 0, so the loop ends back on tab 0 for the tap
        // below.
        for (int t : IntStream.concat(IntStream.of(3), IntStream.rangeClosed(0, TYPES.length)).map(i -> i % TYPES.length).toArray()) {
            tabs.getTabAt(t).select();
            Screen.settle(100);
            assertEquals(t, pager.getCurrentItem());
            assertGradientOnlyOn(tabs, t);
            RecyclerView grid = grid(pager, t);
            // Each type's grid must show 4 wallpapers, with the first and last thumbnails loaded.
            assertTrue(TYPES[t], Screen.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 4
                    && loaded(grid.getChildAt(0), R.id.qiv2_item) && loaded(grid.getChildAt(3), R.id.qiv2_item), 3000));
            for (WallpaperModel wallpaper : data(grid)) {
                assertEquals(TYPES[t], wallpaper.getType());
            }
        }
        // Tapping the third thumbnail of tab 0 should open the preview on page 2 of type 0.
        grid(pager, 0).getChildAt(2).performClick();
        WallpaperPreviewActivity preview = preview(wallpapers);
        assertEquals(2, shown(preview));
        assertEquals(TYPES[0], data(preview.findViewById(R.id.recycler_wallpaper)).get(2).getType());
    }

    @Test
    public void aThumbnailOpensThePreviewOfItsTypeOnIt() {
        MainActivity main = wallpaperPage();
        // Tapping the third thumbnail of row 5 should open that type's 4 pages on page 2.
        row(main, 5).itemView.findViewById(R.id.qiv2_item3).performClick();
        WallpaperPreviewActivity preview = preview(main);
        RecyclerView pages = preview.findViewById(R.id.recycler_wallpaper);
        assertEquals(4, pages.getAdapter().getItemCount());
        assertEquals(TYPES[5], data(pages).get(0).getType());
        assertEquals(2, shown(preview));
        assertTrue(Screen.waitFor(() -> loaded(pages.findViewHolderForAdapterPosition(2).itemView, R.id.iv_item), 3000));
    }

    @Test
    public void savingAsksForStorageThenWritesTheShownImageOnceAndRegistersIt() throws Exception {
        MainActivity main = wallpaperPage();
        row(main, 0).itemView.findViewById(R.id.qiv2_item2).performClick();
        WallpaperPreviewActivity preview = preview(main);
        // First tap without access: no file is written, and the settings screen for all-files
        // access is started for a result.
        preview.findViewById(R.id.btn_save).performClick();
        Screen.settle(200);
        Intent ask = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        File file = saved("w_0_2.png");
        assertFalse(file.exists());

        grantStorage(true);
        // Granting and then returning RESULT_OK resumes the save without another tap.
        shadowOf(preview).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(SAVED, tip());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/wallpaper/w_0_2.png")), Files.readAllBytes(file.toPath()));
        // Exactly one path, the saved file, is handed to the media scanner.
        assertEquals(Set.of(file.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());

        // A marked modification time shows whether a second save rewrites the file: it must report
        // the file as already saved and leave both the time and the folder's single entry
        // unchanged.
        assertTrue(file.setLastModified(1000L));
        assertEquals(THERE, save(preview));
        assertEquals(1000L, file.lastModified());
        assertArrayEquals(new String[]{"w_0_2.png"}, file.getParentFile().list());
    }

    /** A type index opens its tab; a preview index is the page shown if the type has it, else the first; save takes the page shown. */
    @Test
    public void screensOpenOnTheirIndexAndSaveThePageShown() {
        grantStorage(true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first and the last type index.
        for (int type : new int[]{0, 17}) {
            WallpaperActivity.Companion.start(main, type);
            assertGradientOnlyOn(((Activity) Screen.next(main)).findViewById(R.id.tl_wallpaper), type);
        }
        // Each case is {requested index, expected page} for type 6, which has pages 0 to 3: 3
        // stays 3, while 4 and -1 are out of range and fall back to 0.
        int[][] cases = {{3, 3}, {4, 0}, {-1, 0}};
        for (int[] c : cases) {
            WallpaperPreviewActivity.Companion.start(main, TYPES[6], c[0]);
            assertEquals("index " + c[0], c[1], shown(preview(main)));
        }
        WallpaperPreviewActivity.Companion.start(main, TYPES[6], 1);
        WallpaperPreviewActivity preview = preview(main);
        ((RecyclerView) preview.findViewById(R.id.recycler_wallpaper)).scrollToPosition(3);
        Screen.settle(200);
        assertEquals(SAVED, save(preview));
        assertArrayEquals(new String[]{"w_6_4.png"}, saved("w_6_4.png").getParentFile().list());
    }

    @Test
    public void aFailedLoadOrCopyReportsTheFailureAndLeavesNoFile() throws Exception {
        grantStorage(true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A type whose three image URLs point at an asset that does not exist, inserted straight
        // into the LitePal table and deleted again even when an assertion fails.
        String gone = "'file:///android_asset/wallpaper/gone.png'";
        LitePal.getDatabase().execSQL("INSERT INTO wallpaper (type, img, img1x, img2x) VALUES ('失效', " + gone + ", " + gone + ", " + gone + ")");
        try {
            WallpaperPreviewActivity.Companion.start(main, "失效", 0);
            WallpaperPreviewActivity preview = preview(main);
            assertEquals(FAILED, save(preview));
            assertFalse(saved("gone.png").exists());
        } finally {
            LitePal.getDatabase().execSQL("DELETE FROM wallpaper WHERE type = '失效'");
        }

        File folder = new File(App.getInstance().getImgPath());
        // The image folder is replaced by a plain file so the copy cannot create its target;
        // delete only succeeds on an empty folder.
        assertTrue(folder.delete() && folder.createNewFile());
        WallpaperPreviewActivity.Companion.start(main, TYPES[1], 0);
        WallpaperPreviewActivity preview = preview(main);
        assertEquals(FAILED, save(preview));
        // The failed save must not have turned the plain file back into a folder.
        assertTrue(folder.isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // Lets any pending dismissal run before checking that no loading dialog is left showing.
        Screen.settle(1200);
        assertFalse("no loading left open", ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }
}
