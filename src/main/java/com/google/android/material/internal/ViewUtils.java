/*
 * Helpers for views: padding that follows system window insets, dp-to-pixel conversion, finding
 * the content root and its overlay, summing ancestor elevation, RTL checks and tint-mode codes. On
 * the inset path, the attribute overload reads which edges to pad and passes control to the
 * listener overload. That overload records the view's padding once and gives each inset dispatch a
 * fresh copy of it. The callback adds the insets to that copy, applies it to the view and then
 * hands off to the caller's listener.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.talvizo.fdjs.aeight.R;

public class ViewUtils {
   /**
    * Reads three booleans from the Insets styleable; each is false when unset. The array is
    * recycled before registering, because only the captured booleans are used later. The bottom
    * inset is added to bottom padding, and the left and right insets are mapped onto start or end
    * by layout direction. Example: in LTR, a left inset of 24 with start padding 16 gives start
    * 40; in RTL the same 24 goes to end instead.
    */
   public static void doOnApplyWindowInsets(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, final ViewUtils.OnApplyWindowInsetsListener listener) {
      TypedArray attributes = view.getContext().obtainStyledAttributes(attrs, R.styleable.Insets, defStyleAttr, defStyleRes);
      final boolean applyBottomInsets = attributes.getBoolean(R.styleable.Insets_paddingBottomSystemWindowInsets, false);
      final boolean applyStartInsets = attributes.getBoolean(R.styleable.Insets_paddingLeftSystemWindowInsets, false);
      final boolean applyEndInsets = attributes.getBoolean(R.styleable.Insets_paddingRightSystemWindowInsets, false);
      attributes.recycle();
      doOnApplyWindowInsets(view, new ViewUtils.OnApplyWindowInsetsListener() {
         public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding relativePadding) {
            if (applyBottomInsets) {
               relativePadding.bottom += insets.getSystemWindowInsetBottom();
            }

            // Direction is read on each dispatch, not at registration, so a later switch to RTL is
            // honoured on the next inset pass.
            boolean isRtl = ViewUtils.isLayoutRtl(view);
            if (applyStartInsets) {
               if (isRtl) {
                  relativePadding.end += insets.getSystemWindowInsetLeft();
               } else {
                  relativePadding.start += insets.getSystemWindowInsetLeft();
               }
            }

            if (applyEndInsets) {
               if (isRtl) {
                  relativePadding.start += insets.getSystemWindowInsetRight();
               } else {
                  relativePadding.end += insets.getSystemWindowInsetRight();
               }
            }

            // Padding is set on the view before the caller's listener runs, so that listener
            // receives the already adjusted values. With no listener, the insets are returned as
            // received.
            relativePadding.applyToView(view);
            return listener != null ? listener.onApplyWindowInsets(view, insets, relativePadding) : insets;
         }
      });
   }

   public static void doOnApplyWindowInsets(View view, final ViewUtils.OnApplyWindowInsetsListener listener) {
      // Snapshots the view's relative padding once, at registration; every later dispatch starts
      // from this snapshot.
      final ViewUtils.RelativePadding initialPadding = new ViewUtils.RelativePadding(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
      ViewCompat.setOnApplyWindowInsetsListener(view, new androidx.core.view.OnApplyWindowInsetsListener() {
         public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
            // A new copy per dispatch keeps insets from piling up: two passes with bottom inset 48
            // on a base of 8 both yield 56, not 104.
            return listener.onApplyWindowInsets(view, windowInsets, new ViewUtils.RelativePadding(initialPadding));
         }
      });
      requestApplyInsetsWhenAttached(view);
   }

   /**
    * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp times display density: 8 dp at
    * density 2.0 gives 16.0f.
    */
   public static float dpToPx(Context context, int dp) {
      return TypedValue.applyDimension(1, (float)dp, context.getResources().getDisplayMetrics());
   }

   /**
    * Prefers the android.R.id.content container found from the root. Failing that, it returns the
    * root itself when it is a ViewGroup other than the given view, otherwise null; a null view
    * also gives null.
    */
   public static ViewGroup getContentView(View view) {
      if (view == null) {
         return null;
      } else {
         View rootView = view.getRootView();
         ViewGroup contentRoot = (ViewGroup)rootView.findViewById(android.R.id.content);
         if (contentRoot != null) {
            return contentRoot;
         } else {
            return rootView != view && rootView instanceof ViewGroup ? (ViewGroup)rootView : null;
         }
      }
   }

   public static ViewOverlayImpl getContentViewOverlay(View view) {
      return getOverlay(getContentView(view));
   }

   public static ViewOverlayImpl getOverlay(View view) {
      if (view == null) {
         return null;
      } else {
         return (ViewOverlayImpl)(Build.VERSION.SDK_INT >= 18 ? new ViewOverlayApi18(view) : ViewOverlayApi14.createFrom(view));
      }
   }

   /**
    * Adds the elevation of each ancestor that is a View and stops at the first parent that is not
    * one; the view's own elevation is left out. Parents at 2 and 4 give 6.
    */
   public static float getParentAbsoluteElevation(View view) {
      float sum = 0.0F;

      for(ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
         sum += ViewCompat.getElevation((View)parent);
      }

      return sum;
   }

   public static boolean isLayoutRtl(View view) {
      return ViewCompat.getLayoutDirection(view) == 1;
   }

   /**
    * Maps the integer codes listed to blend modes; any other code, 0 included, returns
    * defaultMode.
    */
   public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
      switch(value) {
         case 3:
            return PorterDuff.Mode.SRC_OVER;
         case 5:
            return PorterDuff.Mode.SRC_IN;
         case 9:
            return PorterDuff.Mode.SRC_ATOP;
         case 14:
            return PorterDuff.Mode.MULTIPLY;
         case 15:
            return PorterDuff.Mode.SCREEN;
         case 16:
            return PorterDuff.Mode.ADD;
         default:
            return defaultMode;
      }
   }

   /**
    * If the view is attached, insets are requested at once; otherwise the request waits for
    * attachment. The attach listener removes itself first, so it fires on the first attach only,
    * not on every reattach.
    */
   public static void requestApplyInsetsWhenAttached(View view) {
      if (ViewCompat.isAttachedToWindow(view)) {
         ViewCompat.requestApplyInsets(view);
      } else {
         view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
               v.removeOnAttachStateChangeListener(this);
               ViewCompat.requestApplyInsets(v);
            }

            public void onViewDetachedFromWindow(View v) {
            }
         });
      }

   }

   /**
    * Padding is kept as start/end rather than left/right so setPaddingRelative applies it
    * correctly in either direction. The fields are public and mutable so inset callbacks can add
    * to them.
    */
   public static class RelativePadding {
      public int start;
      public int top;
      public int end;
      public int bottom;

      public RelativePadding(int start, int top, int end, int bottom) {
         this.start = start;
         this.top = top;
         this.end = end;
         this.bottom = bottom;
      }

      public RelativePadding(RelativePadding other) {
         this.start = other.start;
         this.top = other.top;
         this.end = other.end;
         this.bottom = other.bottom;
      }

      public void applyToView(View view) {
         ViewCompat.setPaddingRelative(view, this.start, this.top, this.end, this.bottom);
      }
   }

   /**
    * The padding argument is a mutable copy made for this dispatch. From the attribute overload it
    * already includes the added insets. The returned insets become the result of the dispatch.
    */
   public interface OnApplyWindowInsetsListener {
      WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding);
   }
}
