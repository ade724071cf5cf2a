/*
 * Static about screen: sets the title and a back button that behaves like the system back key. It
 * then fills in the version text, a support contact line from CustomerServiceConfig.serviceQq and
 * fixed working-hours text.
 */
package com.talvizo.fdjs.aeight.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.base.BaseActivity;
import com.talvizo.fdjs.aeight.util.CustomerServiceConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
   private HashMap viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_about_us;
   }

   /**
    * Looks each view up once and keeps it in the map by id. A null from findViewById is stored
    * too, but it reads as a miss, so it is searched again on the next call.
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

   @SuppressLint({"SetTextI18n"})
   @Override
   protected void init() {
      ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).setTitle("关于我们");
      ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            // Goes through onBackPressed rather than finish, so any back handling on the activity
            // still runs.
            AboutUsActivity.this.onBackPressed();
         }
      });
      TextView textView = (TextView)this.findCachedViewById(R.id.tv_app_version);
      // The version shown is a fixed string set here.
      textView.setText("V1.4");
      textView = (TextView)this.findCachedViewById(R.id.tv_customer_service);
      textView.setText("客服QQ: " + CustomerServiceConfig.serviceQq);
      textView = (TextView)this.findCachedViewById(R.id.tv_service_des);
      textView.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
   }
}
