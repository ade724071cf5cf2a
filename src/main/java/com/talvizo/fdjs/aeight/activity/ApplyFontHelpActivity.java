/*
 * Screen with a fixed title, a back button that closes it, and a banner ad placed into
 * fl_container through the ads BaseActivity.
 */
package com.talvizo.fdjs.aeight.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.ads.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class ApplyFontHelpActivity extends BaseActivity {
   private HashMap viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_apply_font_help;
   }

   /**
    * Same lazy id-to-view cache as the other screens: the first call per id goes to findViewById,
    * and later calls hit the map.
    */
   public View findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void init() {
      ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).setTitle("安装字体成功");
      ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            ApplyFontHelpActivity.this.finish();
         }
      });
      FrameLayout container = (FrameLayout)this.findCachedViewById(R.id.fl_container);
      // showBannerAd receives the container view the ad goes into.
      this.showBannerAd(container);
   }
}
