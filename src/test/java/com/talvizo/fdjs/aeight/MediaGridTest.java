/*
 * Robolectric tests of MediaGridAdapter's pick rules. They cover the example activity's own grid
 * and grids built by host for each mix of the preview and numbering flags and a pick limit. Each
 * test taps cells and reads back per-cell strings from labels, checks, playButtons and pictures,
 * while the listener's callbacks are written into calls.
 */
package com.talvizo.fdjs.aeight;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.picker.core.ui.R;
import media.picker.grid.MediaGridAdapter;
import media.picker.grid.MediaGridExampleActivity;
import media.picker.grid.MediaPickerListener;

@RunWith(RobolectricTestRunner.class)
public class MediaGridTest {
    /**
     * JUnit makes a new instance per test, so calls starts empty. Within one test, every host call
     * writes into this same list.
     */
    private final List<String> calls = new ArrayList<>();

    private static Activity example() {
        return Robolectric.buildActivity(MediaGridExampleActivity.class).setup().get();
    }

    /**
     * Builds a fresh adapter with the given needPreview, showNum and limit and four models. It
     * then replaces the example activity's content with a three-column grid and lets it lay out
     * before returning.
     */
    private RecyclerView host(boolean needPreview, boolean showNum, int max) {
        Activity activity = example();
        MediaGridAdapter adapter = new MediaGridAdapter(new MediaPickerParameter(R.color.selector_grid_audio_icon, android.R.color.white, needPreview, showNum, max), new MediaPickerListener() {
            public void onPreview(View view, MediaModel model) {
                calls.add("preview");
            }

            public void onMaxReached() {
                calls.add("max");
            }
        });
        adapter.setList(Arrays.asList(new MediaModel(1, "a", ""), new MediaModel(1, "b", ""), new MediaModel(2, "c", "00:15"), new MediaModel(3, "", "03:20")));
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        Screen.settle(300);
        return grid;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so every
     * read follows a settle.
     */
    private static View cell(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tap(RecyclerView grid, int position, int id) {
        cell(grid, position, id).performClick();
        Screen.settle(500);
    }

    /** Per cell: the label's text, or - when hidden. */
    private static String labels(RecyclerView grid, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            TextView label = (TextView) cell(grid, i, id);
            // Cells are joined by commas, so four visible empty labels read ",,," and a hidden
            // label reads "-".
            out.append(label.getVisibility() == View.VISIBLE ? label.getText() : "-").append(i < 3 ? "," : "");
        }
        return out.toString();
    }

    /** Per cell: x checked, o unchecked, - hidden. */
    private static String checks(RecyclerView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            CheckBox box = (CheckBox) cell(grid, i, R.id.selectIV);
            out.append(box.getVisibility() != View.VISIBLE ? "-" : box.isChecked() ? "x" : "o");
        }
        return out.toString();
    }

    private static String playButtons(RecyclerView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            out.append(cell(grid, i, R.id.previewView).getVisibility() == View.VISIBLE ? "p" : "-");
        }
        return out.toString();
    }

    private static String pictures(RecyclerView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            out.append(((ImageView) cell(grid, i, R.id.photoIV)).getDrawable() != null ? "i" : "-");
        }
        return out.toString();
    }

    @Test
    public void exampleNumbersPicksInOrderRenumbersAndReportsTheLimit() {
        Activity activity = example();
        assertEquals("00:15\n03:20\n", Screen.text(activity.getWindow().getDecorView()));
        // The grid is the second child of the first view in the content frame, which depends on
        // the example's layout.
        RecyclerView grid = (RecyclerView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(4, grid.getChildCount());
        Screen.waitFor(() -> pictures(grid).equals("iii-"), 15000);
        assertEquals("iii-", pictures(grid));
        assertEquals(",,,", labels(grid, R.id.indexTV));
        assertEquals("---p", playButtons(grid));

        // Trace with a limit of 2: cells 0 and 3 get 1 and 2, and cell 1 is refused with the
        // toast. Untapping cell 0 renumbers cell 3 to 1. Picking cell 1 and then untapping cell 3
        // leaves cell 1 as 1. Picking cell 3 and untapping cell 1 leaves cell 3 as 1. After each
        // untap the numbers close up in pick order.
        tap(grid, 0, R.id.indexTV);
        tap(grid, 3, R.id.indexTV);
        assertEquals("1,,,2", labels(grid, R.id.indexTV));
        tap(grid, 1, R.id.indexTV);
        assertEquals("最多选择 2 个", ShadowToast.getTextOfLatestToast());
        assertEquals("1,,,2", labels(grid, R.id.indexTV));
        tap(grid, 0, R.id.indexTV);
        assertEquals(",,,1", labels(grid, R.id.indexTV));
        tap(grid, 1, R.id.indexTV);
        tap(grid, 3, R.id.indexTV);
        assertEquals(",1,,", labels(grid, R.id.indexTV));
        assertEquals("---p", playButtons(grid));
        assertEquals("----", checks(grid));
        tap(grid, 3, R.id.indexTV);
        tap(grid, 1, R.id.indexTV);
        assertEquals(",,,1", labels(grid, R.id.indexTV));
        assertEquals("iii-", pictures(grid));

        tap(grid, 2, R.id.photoIV);
        // Tapping cell 2's picture in the example shows a toast with a resource URI built from the
        // app package and ic_font_bg3's id.
        assertEquals("android.resource://com.talvizo.fdjs.aeight/" + com.talvizo.fdjs.aeight.R.mipmap.ic_font_bg3, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withPreviewButNoNumbersTheCheckBoxFollowsThePick() {
        // With preview and no numbers the pick area is viewObj. Cells 0 and 2 pick, and cell 1 is
        // over the limit of 2, so it only calls onMaxReached; both label rows stay hidden. After
        // cell 0 is freed, cell 1 picks, and tapping a picture calls onPreview instead of picking.
        RecyclerView grid = host(true, false, 2);
        tap(grid, 0, R.id.viewObj);
        tap(grid, 2, R.id.viewObj);
        tap(grid, 1, R.id.viewObj);
        assertEquals("xoxo", checks(grid));
        assertEquals("-,-,-,-", labels(grid, R.id.indexTV));
        assertEquals("-,-,-,-", labels(grid, R.id.numberTV));
        assertEquals(Arrays.asList("max"), calls);
        tap(grid, 0, R.id.viewObj);
        tap(grid, 1, R.id.viewObj);
        assertEquals("oxxo", checks(grid));
        tap(grid, 3, R.id.photoIV);
        assertEquals(Arrays.asList("max", "preview"), calls);
    }

    @Test
    public void withoutPreviewTappingTheImageTogglesANumberedPick() {
        // Without preview the picture itself toggles the pick, and numberTV shows the order.
        // Untapping cell 0 renumbers cell 2 from 2 to 1, and cell 1 then gets 2.
        RecyclerView grid = host(false, true, 2);
        tap(grid, 0, R.id.photoIV);
        tap(grid, 2, R.id.photoIV);
        tap(grid, 1, R.id.photoIV);
        assertEquals("1,-,2,-", labels(grid, R.id.numberTV));
        assertEquals(Arrays.asList("max"), calls);
        tap(grid, 0, R.id.photoIV);
        assertEquals("-,-,1,-", labels(grid, R.id.numberTV));
        tap(grid, 1, R.id.photoIV);
        assertEquals("-,2,1,-", labels(grid, R.id.numberTV));
        assertEquals("----", checks(grid));
    }

    @Test
    public void singleChoiceReplacesThePickInEveryMode() {
        // With a limit of 1, a second tap moves the pick to cell 2 instead of calling
        // onMaxReached. This holds in all four flag mixes, so calls stays empty across the four
        // grids.
        RecyclerView grid = host(true, true, 1);
        tap(grid, 0, R.id.indexTV);
        tap(grid, 2, R.id.indexTV);
        assertEquals(",,1,", labels(grid, R.id.indexTV));
        grid = host(true, false, 1);
        tap(grid, 0, R.id.viewObj);
        tap(grid, 2, R.id.viewObj);
        assertEquals("ooxo", checks(grid));
        grid = host(false, true, 1);
        tap(grid, 0, R.id.photoIV);
        tap(grid, 2, R.id.photoIV);
        assertEquals("-,-,1,-", labels(grid, R.id.numberTV));
        grid = host(false, false, 1);
        tap(grid, 0, R.id.photoIV);
        tap(grid, 2, R.id.photoIV);
        assertEquals("ooxo", checks(grid));
        assertEquals(new ArrayList<String>(), calls);
    }
}
