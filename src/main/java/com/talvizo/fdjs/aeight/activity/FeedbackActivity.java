package com.talvizo.fdjs.aeight.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * Feedback screen. Submitting shows a thank-you toast and closes; it reads no input.
 */
public final class FeedbackActivity extends BaseActivity {
   private HashMap _$_findViewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_feedback;
   }

   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void init() {
      ((QMUITopBarLayout)this._$_findCachedViewById(R.id.topbar)).setTitle("给点建议");
      ((QMUITopBarLayout)this._$_findCachedViewById(R.id.topbar)).addLeftBackImageButton().setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
         public final void onClick(View it) {
            FeedbackActivity.this.finish();
         }
      }));
      ((TextView)this._$_findCachedViewById(R.id.tv_submit)).setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
         public final void onClick(View it) {
            // 1 is Toast.LENGTH_LONG. The toast stays visible after finish() because the system
            // displays it, not this activity.
            Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", 1).show();
            FeedbackActivity.this.finish();
         }
      }));
   }
}
