/*
 * Feedback screen with a title and a back button that closes it. Its submit control shows a
 * thank-you toast and then closes the screen.
 */
package com.talvizo.fdjs.aeight.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
   /**
    * Views found by id, filled lazily by findCachedViewById.
    */
   private HashMap viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_feedback;
   }

   /**
    * Looks each id up once through findViewById and then serves it from the map; a null result is
    * looked up again next time.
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

   /**
    * Sets the top bar title and back action, then the submit handler; nothing on the screen is
    * read here.
    */
   @Override
   protected void init() {
      ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).setTitle("给点建议");
      ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            FeedbackActivity.this.finish();
         }
      });
      ((TextView)this.findCachedViewById(R.id.tv_submit)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            // The toast stays visible after finish() because the system displays it, not this
            // activity.
            Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
            FeedbackActivity.this.finish();
         }
      });
   }
}
