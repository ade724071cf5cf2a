/*
 * Robolectric tests for the copywriting screens: the tab's type grid and search button, a type's
 * second types and paged rows, the search screen, the inspiration list, and copy and share with
 * the ad flag on or off. Each test starts from Servers.reset() and an empty clipboard. The tests
 * read results from the adapters' data, from text that Screen.text collects and from intents
 * recorded by the shadow activity, with Screen.settle and Screen.waitFor pacing clicks and checks.
 */
package com.talvizo.fdjs.aeight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.talvizo.fdjs.aeight.activity.CopywritingActivity;
import com.talvizo.fdjs.aeight.activity.CopywritingSearchActivity;
import com.talvizo.fdjs.aeight.activity.MainActivity;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.entity.CopywritingModel;
import com.talvizo.fdjs.aeight.entity.InspirationModel;
import com.talvizo.fdjs.aeight.font.InspirationFragment;
import com.talvizo.fdjs.aeight.font.FontTabFragment;
import com.talvizo.fdjs.aeight.font.CopywritingTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class CopywritingTest {
    /**
     * Fetched once per test object; setUp clears it, so clip() gives null until something copies.
     */
    private final ClipboardManager clipboard = App.getInstance().getSystemService(ClipboardManager.class);

    @Before
    public void setUp() {
        Servers.reset();
        clipboard.clearPrimaryClip();
    }

    /**
     * Returns the first attached fragment of the given class; orElseThrow fails the test when
     * there is none.
     */
    private static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        return type.cast(fragments.stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    /**
     * Returns only once the row adapter holds data, so callers start with the first page loaded.
     */
    private static CopywritingActivity typeScreen(String type) {
        Intent intent = new Intent(App.getInstance(), CopywritingActivity.class).putExtra("Type", type);
        CopywritingActivity activity = Robolectric.buildActivity(CopywritingActivity.class, intent).setup().get();
        assertTrue(Screen.waitFor(() -> rows(activity).size() > 0, 5000));
        return activity;
    }

    /**
     * Sets the word and then presses Enter, which is how every search in these tests runs. It
     * returns the activity so a search can be chained onto the activity's construction.
     */
    private static CopywritingSearchActivity search(CopywritingSearchActivity activity, String word) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(word);
        key(activity, KeyEvent.KEYCODE_ENTER);
        return activity;
    }

    /**
     * Sends both ACTION_DOWN and ACTION_UP so a handler on either phase sees the key, then settles
     * for 200 ms.
     */
    private static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Screen.settle(200);
    }

    @SuppressWarnings("unchecked")
    private static List<CopywritingModel> rows(Activity activity) {
        // Reads the data list of the adapter on recycler_copywriting, a list id that both
        // copywriting activities use.
        return ((BaseQuickAdapter<CopywritingModel, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_copywriting)).getAdapter()).getData();
    }

    private static List<String> titles(Activity activity) {
        return rows(activity).stream().map(CopywritingModel::getTitle).collect(Collectors.toList());
    }

    /**
     * Builds the expected titles for an inclusive range, e.g. love(1, 3) gives "爱情文案 1", "爱情文案 2"
     * and "爱情文案 3".
     */
    private static List<String> love(int from, int to) {
        return IntStream.rangeClosed(from, to).mapToObj(i -> "爱情文案 " + i).collect(Collectors.toList());
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition only finds rows that are laid out. An
     * id of 0 returns the row itself instead of a child.
     */
    private static View child(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        Screen.settle(100);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /**
     * Scrolling to the last item lets the adapter's load-more module ask for the next page, and
     * the 800 ms settle gives that page time to arrive before callers read rows or status.
     */
    private static BaseLoadMoreModule scrollToEnd(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_copywriting);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screen.settle(800);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule();
    }

    private String clip() {
        // Null when nothing is on the clipboard, otherwise the text of the first item.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private static void assertShared(Activity activity, String text) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joining the three values checks them in one assertEquals, so a wrong chooser action,
        // send action or text shows up as one differing string.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + text, chooser.getAction() + send.getAction() + send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Copy and share with ads closed, then open: nothing happens before the ad closes. */
    private void copyAndShare(Activity activity, RecyclerView list, int position, String text, String tip) {
        View content = activity.findViewById(android.R.id.content);
        // The first pass, with adClosed true, expects copy and share at once. The second pass,
        // with adClosed false, expects the "广告" text and nothing copied or started until 3000 ms
        // pass.
        for (boolean adClosed : new boolean[]{true, false}) {
            AppConfig.adClosed = adClosed;
            clipboard.clearPrimaryClip();
            // iv_item1 copies and iv_item2 shares, as the checks after each click show.
            child(list, position, R.id.iv_item1).performClick();
            Screen.settle(200);
            if (!adClosed) {
                assertTrue(Screen.text(content).contains("广告"));
                assertNull("not before the ad closed", clip());
                Screen.settle(3000);
            }
            assertEquals(text, clip());
            // The tip comes from the latest dialog, e.g. "文案已复制" for copywriting rows and "灵感已复制"
            // for inspiration rows.
            assertTrue(Screen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip));
            child(list, position, R.id.iv_item2).performClick();
            Screen.settle(200);
            if (!adClosed) {
                assertNull("not before the ad closed", shadowOf(activity).peekNextStartedActivity());
                Screen.settle(3000);
            }
            assertShared(activity, text);
        }
        // A further 4000 ms after both passes must start nothing, so the ad closing does not
        // replay an earlier share.
        Screen.settle(4000);
        assertNull("a closed ad repeats nothing", shadowOf(activity).peekNextStartedActivity());
    }

    private static CopywritingTabFragment copywritingTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        Screen.settle(300);
        return find(main.getSupportFragmentManager().getFragments(), CopywritingTabFragment.class);
    }

    /**
     * The item count pins the grid to exactly four big types. Clicking each one, in grid order,
     * must start CopywritingActivity with that name as the "Type" extra.
     */
    @Test
    public void theCopywritingTabOpensTheTappedBigType() {
        CopywritingTabFragment tab = copywritingTab();
        RecyclerView grid = tab.requireView().findViewById(R.id.recyclerCopywritingTypeBig);
        String[] types = {"情感", "励志", "节日", "搞笑"};
        assertEquals(types.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            child(grid, i, 0).performClick();
            Intent intent = shadowOf(tab.requireActivity()).getNextStartedActivity();
            assertEquals(CopywritingActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("Type"));
        }
    }

    /**
     * The first click expects the search to open at once. With adClosed false, the "广告" text must
     * show first, and the search starts only after about 3200 ms.
     */
    @Test
    public void theSearchButtonOpensTheSearchAfterTheAd() {
        CopywritingTabFragment tab = copywritingTab();
        Activity main = tab.requireActivity();
        View button = tab.requireView().findViewById(R.id.searchButton);
        button.performClick();
        Screen.settle(100);
        assertEquals(CopywritingSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppConfig.adClosed = false;
        button.performClick();
        View content = main.findViewById(android.R.id.content);
        assertTrue(Screen.waitFor(() -> Screen.text(content).contains("广告"), 5000));
        assertNull(shadowOf(main).peekNextStartedActivity());
        Screen.settle(3200);
        assertEquals(CopywritingSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * For "情感", the second-type list reads 爱情, 友情 and 亲情, with the iv_item marker visible only on
     * the first. The rows are that type's first page of 50, starting with 爱情文案 1 and its content.
     */
    @Test
    public void aTypeShowsItsSecondTypesAndTheRowsOfTheFirst() {
        CopywritingActivity activity = typeScreen("情感");
        RecyclerView types = activity.findViewById(R.id.recycler_copywriting_type);
        assertEquals("爱情\n友情\n亲情\n", Screen.text(types));
        assertEquals(View.VISIBLE, child(types, 0, R.id.iv_item).getVisibility());
        assertEquals(View.INVISIBLE, child(types, 1, R.id.iv_item).getVisibility());
        assertEquals(love(1, 50), titles(activity));
        assertTrue(Screen.text(activity.findViewById(R.id.recycler_copywriting)).startsWith("爱情文案 1\n爱是彼此成全"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("no type, no screen", Robolectric.buildActivity(CopywritingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void copyAndShareOfATypeRow() {
        CopywritingActivity activity = typeScreen("励志");
        copyAndShare(activity, activity.findViewById(R.id.recycler_copywriting), 2, "追着阳光奔跑，影子就会被甩在身后。", "文案已复制");
    }

    /**
     * Selection 3 puts the cursor after "x", so DEL must delete it, which shows the key handling
     * still passes non-Enter keys to the field. "阳光" then gives 5 rows that each contain it, an
     * unmatched word gives 0 rows, and Back finishes the activity.
     */
    @Test
    public void searchFindsExactlyTheRowsHoldingTheWord() {
        CopywritingSearchActivity activity = Robolectric.buildActivity(CopywritingSearchActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("阳光x");
        field.setSelection(3);
        key(activity, KeyEvent.KEYCODE_DEL);
        assertEquals("other keys still edit the field", "阳光", field.getText().toString());
        key(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals(5, rows(activity).size());
        rows(activity).forEach(row -> assertTrue(row.getContent(), row.getContent().contains("阳光")));
        search(activity, "没有这个词");
        assertEquals(0, rows(activity).size());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue("back leaves the search", activity.isFinishing());
    }

    @Test
    public void copyAndShareOfASearchRow() {
        CopywritingSearchActivity activity = search(Robolectric.buildActivity(CopywritingSearchActivity.class).setup().get(), "阳光");
        copyAndShare(activity, activity.findViewById(R.id.recycler_copywriting), 4, "国庆假期，带上阳光去旅行。", "文案已复制");
    }

    /**
     * Page 2 of qvp_font shows InspirationFragment, found among FontTabFragment's child fragments,
     * and its list must reach 8 items. Masking with RELATIVE_HORIZONTAL_GRAVITY_MASK drops
     * vertical bits, so even positions must be CENTER_HORIZONTAL and odd ones START; e.g. position
     * 1 is START.
     */
    @Test
    public void inspirationListsItsLinesByGravityAndCopiesAndShares() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(300);
        ((ViewPager) main.findViewById(R.id.qvp_font)).setCurrentItem(2);
        FontTabFragment fonts = find(main.getSupportFragmentManager().getFragments(), FontTabFragment.class);
        RecyclerView list = find(fonts.getChildFragmentManager().getFragments(), InspirationFragment.class).requireView().findViewById(R.id.recycler_font_item);
        assertTrue(Screen.waitFor(() -> list.getAdapter().getItemCount() == 8, 5000));
        @SuppressWarnings("unchecked")
        List<InspirationModel> items = ((BaseQuickAdapter<InspirationModel, ?>) list.getAdapter()).getData();
        assertEquals("把日子过成自己喜欢的样子。", items.get(0).getContent());
        for (int i = 0; i < items.size(); i++) {
            TextView line = (TextView) child(list, i, R.id.tv_item);
            assertEquals(items.get(i).getContent(), line.getText().toString());
            assertEquals(i % 2 == 0 ? Gravity.CENTER_HORIZONTAL : Gravity.START, line.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        }
        copyAndShare(main, list, 1, "温柔半两，从容一生。", "灵感已复制");
    }

    /**
     * The first page of 50 plus a second page of 5 gives love(1, 55) with status Complete, and the
     * next scroll meets an empty page, status End and no load-more view. Clicking the selected
     * type keeps the 55 rows, 友情 replaces them with its 3 rows, and going back to 爱情 restarts at
     * 50 and then 55.
     */
    @Test
    public void typeRowsPageByFiftyUntilAnEmptyPageAndAnotherSecondTypeStartsAgain() {
        CopywritingActivity activity = typeScreen("情感");
        RecyclerView types = activity.findViewById(R.id.recycler_copywriting_type);
        BaseLoadMoreModule more = scrollToEnd(activity);
        assertEquals(love(1, 55), titles(activity));
        assertEquals(LoadMoreStatus.Complete, more.getLoadMoreStatus());
        scrollToEnd(activity);
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());
        assertFalse(more.hasLoadMoreView());
        child(types, 0, 0).performClick();
        Screen.settle(200);
        assertEquals("the chosen type again changes nothing", 55, rows(activity).size());

        child(types, 1, 0).performClick();
        Screen.settle(800);
        assertEquals(View.INVISIBLE, child(types, 0, R.id.iv_item).getVisibility());
        assertEquals(View.VISIBLE, child(types, 1, R.id.iv_item).getVisibility());
        assertEquals(3, rows(activity).size());
        rows(activity).forEach(row -> assertEquals("情感/友情", row.getType() + "/" + row.getType2()));

        child(types, 0, 0).performClick();
        Screen.settle(200);
        assertEquals(love(1, 50), titles(activity));
        scrollToEnd(activity);
        assertEquals(love(1, 55), titles(activity));
    }

    /**
     * The 5 "阳光" results fill less than a page, so scrolling adds none. An empty word lists
     * everything: 50 rows, then 82 (50 + 32) after one scroll, and a further scroll gives End with
     * 82 rows still there.
     */
    @Test
    public void searchPagesAndANewSearchStartsAgain() {
        CopywritingSearchActivity activity = search(Robolectric.buildActivity(CopywritingSearchActivity.class).setup().get(), "阳光");
        scrollToEnd(activity);
        assertEquals(5, rows(activity).size());
        search(activity, "");
        assertEquals(love(1, 50), titles(activity));
        BaseLoadMoreModule more = scrollToEnd(activity);
        assertEquals(82, rows(activity).size());
        scrollToEnd(activity);
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());
        assertEquals(82, rows(activity).size());
    }
}
