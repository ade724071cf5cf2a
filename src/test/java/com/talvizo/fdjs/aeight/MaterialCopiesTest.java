/*
 * Robolectric checks on two Material helpers. ViewUtils.doOnApplyWindowInsets adds system window
 * insets to a view's padding on each flagged side, and ThemeOverlayUtils.wrapWithOverlay wraps a
 * context in the theme given by materialThemeOverlay. Each check builds an attribute set, applies
 * the helper and reads back either padding or the theme's colorForeground.
 */
package com.talvizo.fdjs.aeight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.theme.overlay.ThemeOverlayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialCopiesTest {
    /**
     * Insets are left 24, top 30, right 40, bottom 48. Views start with padding start 8, top 4,
     * end 12, bottom 16.
     */
    private static final WindowInsetsCompat INSETS = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(24, 30, 40, 48)).build();
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;

    /**
     * Each flag is added as a boolean attribute set to true, and the default style arguments
     * passed to ViewUtils are 0.
     */
    private static View insetView(int direction, int[] flags) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutDirection(direction);
        view.setPaddingRelative(8, 4, 12, 16);
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        for (int flag : flags) {
            attrs.addAttribute(flag, "true");
        }
        ViewUtils.doOnApplyWindowInsets(view, attrs.build(), 0, 0, null);
        return view;
    }

    /**
     * Dispatches INSETS, then formats the padding as start,top,end,bottom.
     */
    private static String padding(View view) {
        ViewCompat.dispatchApplyWindowInsets(view, INSETS);
        return view.getPaddingStart() + "," + view.getPaddingTop() + "," + view.getPaddingEnd() + "," + view.getPaddingBottom();
    }

    @Test
    public void systemWindowInsetsGrowThePaddingPerFlagSideSwappedInRtlWithoutPilingUp() {
        // Without FLAG_SUPPORTS_RTL the app runs in RTL compatibility mode and views resolve to
        // LTR, so the RTL case would not swap sides.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        View ltr = insetView(View.LAYOUT_DIRECTION_LTR, new int[]{R.attr.paddingBottomSystemWindowInsets, R.attr.paddingLeftSystemWindowInsets});
        // Bottom and left flags in LTR give start 8+24=32 and bottom 16+48=64. A second dispatch
        // gives the same result, so the padding grows from the initial values, not from the last
        // result.
        assertEquals("32,4,12,64", padding(ltr));
        assertEquals("32,4,12,64", padding(ltr));
        View rtl = insetView(View.LAYOUT_DIRECTION_RTL, new int[]{R.attr.paddingLeftSystemWindowInsets, R.attr.paddingRightSystemWindowInsets});
        // In RTL, start is the right side and end the left: start 8+40=48 and end 12+24=36. With
        // no flags nothing changes.
        assertEquals("48,4,36,16", padding(rtl));
        assertEquals("48,4,36,16", padding(rtl));
        assertEquals("8,4,12,16", padding(insetView(View.LAYOUT_DIRECTION_LTR, new int[0])));
    }

    private static AttributeSet attrs(String overlay, String androidTheme, String appTheme) {
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (overlay != null) {
            attrs.addAttribute(R.attr.materialThemeOverlay, overlay);
        }
        if (androidTheme != null) {
            attrs.addAttribute(android.R.attr.theme, androidTheme);
        }
        if (appTheme != null) {
            attrs.addAttribute(R.attr.theme, appTheme);
        }
        return attrs.build();
    }

    private static int foreground(Context context) {
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.colorForeground});
        int color = values.getColor(0, 0);
        values.recycle();
        return color;
    }

    @Test
    public void overlayWrapsOnlyWhenSetAndOnceWithTheViewThemeOnTop() {
        Context base = RuntimeEnvironment.getApplication();
        String light = "@style/ThemeOverlay.AppCompat.Light";
        String dark = "@style/ThemeOverlay.AppCompat.Dark";
        // Without materialThemeOverlay the base context comes back unchanged, even when both theme
        // attributes are set.
        assertSame(base, ThemeOverlayUtils.wrapWithOverlay(base, attrs(null, dark, dark), 0, 0));

        AttributeSet overlayOnly = attrs(dark, null, null);
        Context wrapped = ThemeOverlayUtils.wrapWithOverlay(base, overlayOnly, 0, 0);
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertEquals(WHITE, foreground(wrapped));
        // Wrapping a context already wrapped with the same overlay returns it as is rather than
        // nesting another wrapper.
        assertSame(wrapped, ThemeOverlayUtils.wrapWithOverlay(wrapped, overlayOnly, 0, 0));

        // The Dark overlay alone gives a white foreground. A Light android:theme or app theme on
        // top of it wins and gives black.
        assertEquals(BLACK, foreground(ThemeOverlayUtils.wrapWithOverlay(base, attrs(dark, light, dark), 0, 0)));
        assertEquals(BLACK, foreground(ThemeOverlayUtils.wrapWithOverlay(base, attrs(dark, null, light), 0, 0)));
    }
}
