/*
 * Wraps a context in the theme named by materialThemeOverlay, then layers android:theme or
 * app:theme on top. This lets a view get both a default overlay from its style and an explicit
 * theme from its XML.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.talvizo.fdjs.aeight.R;

public class ThemeOverlayUtils {
   private static final int[] THEME_OVERLAY_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
   private static final int[] OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};

   private static int readThemeOverlayResId(Context context, AttributeSet attrs) {
      TypedArray outerAttributes = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS);
      int androidThemeOverlay = outerAttributes.getResourceId(0, 0);
      int themeOverlay = outerAttributes.getResourceId(1, 0);
      outerAttributes.recycle();
      // android:theme wins when both are set; 0 means neither is.
      return androidThemeOverlay == 0 ? themeOverlay : androidThemeOverlay;
   }

   private static int readOverlayResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray innerAttributes = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
      int overlayThemeOverlay = innerAttributes.getResourceId(0, 0);
      innerAttributes.recycle();
      return overlayThemeOverlay;
   }

   public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int overlayThemeOverlayId = readOverlayResId(context, attrs, defStyleAttr, defStyleRes);
      // Skips wrapping when the context already is an appcompat ContextThemeWrapper for this same
      // overlay, so repeated calls do not stack wrappers.
      boolean overlayContextThemeWrapperLoaded = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayThemeOverlayId;
      if (overlayThemeOverlayId != 0 && !overlayContextThemeWrapperLoaded) {
         Context wrappedContext = new ContextThemeWrapper(context, overlayThemeOverlayId);
         int themeOverlayId = readThemeOverlayResId(context, attrs);
         if (themeOverlayId != 0) {
            // force=true lets the explicit theme override values the overlay already set.
            wrappedContext.getTheme().applyStyle(themeOverlayId, true);
         }

         return wrappedContext;
      } else {
         return context;
      }
   }
}
