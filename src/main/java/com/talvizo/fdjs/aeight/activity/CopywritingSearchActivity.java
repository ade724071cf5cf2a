/*
 * Search screen for copywriting texts. Pressing Enter stores the keyword, resets to page 0 and
 * loads results; reaching the list end loads further pages of 50 after a short delay. Tapping an
 * item's copy or share icon stores the item text and the tapped view, then shows an ad, or calls
 * onAdFinished at once when ads are closed. onAdFinished performs the copy or share and clears the
 * selection. The static methods at the end read and write the private state from outside an
 * instance.
 */
package com.talvizo.fdjs.aeight.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.App;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.ads.BaseActivity;
import com.talvizo.fdjs.aeight.adapter.CopywritingAdapter;
import com.talvizo.fdjs.aeight.entity.CopywritingModel;
import com.talvizo.fdjs.aeight.fonts.ContentDao;
import com.talvizo.fdjs.aeight.fonts.ShareUtils;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class CopywritingSearchActivity extends BaseActivity {
   /**
    * Search text as typed, without wildcards; loadData adds them.
    */
   private String keyword = "";
   private CopywritingAdapter adapter;
   /**
    * Zero-based page index; page 0 means a fresh search, higher pages append.
    */
   private int page;
   private final int pageSize = 50;
   /**
    * Pending selection together with clickedView: set on an icon tap, then consumed and cleared by
    * onAdFinished.
    */
   private String selectedContent = "";
   private View clickedView;
   private HashMap viewCache;

   /**
    * Fetches one page and applies it. Offset and limit are passed as strings: page 2 sends offset
    * "100" and limit "50", and keyword "love" is sent as "%love%". Page 0 replaces the list and
    * scrolls to the top. A later page with no rows ends load-more; otherwise its rows are appended
    * and load-more is re-armed.
    */
   private final void loadData() {
      ArrayList<CopywritingModel> datas = ContentDao.queryCopywritings("%" + this.keyword + "%", String.valueOf(this.page * this.pageSize), String.valueOf(this.pageSize));
      CopywritingAdapter currentAdapter;
      // An empty first page still replaces the list, clearing old results, and does not end
      // load-more.
      if (this.page == 0) {
         currentAdapter = this.adapter;
         if (currentAdapter == null) {
            // adapter is set in init; calling loadData before init throws
            // UninitializedPropertyAccessException.
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
         }

         currentAdapter.setList(datas);
         currentAdapter = this.adapter;
         if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
         }

         currentAdapter.getLoadMoreModule().loadMoreComplete();
         ((RecyclerView)this.findCachedViewById(R.id.recycler_copywriting)).scrollToPosition(0);
      } else if (datas.isEmpty()) {
         currentAdapter = this.adapter;
         if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
         }

         // true hides the load-more footer once no further rows come back.
         currentAdapter.getLoadMoreModule().loadMoreEnd(true);
      } else {
         currentAdapter = this.adapter;
         if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
         }

         currentAdapter.addData(datas);
         currentAdapter = this.adapter;
         if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
         }

         currentAdapter.getLoadMoreModule().loadMoreComplete();
      }

   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_copywriting_search;
   }

   @Override
   protected void onAdFinished() {
      super.onAdFinished();
      // Acts only when a selection is pending; an ad finishing with nothing selected does nothing.
      boolean contentEmpty = this.selectedContent.length() == 0;
      if (!contentEmpty && this.clickedView != null) {
         ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).post(new Runnable() {
            public final void run() {
               Integer clickedId = null;
               View view = CopywritingSearchActivity.this.clickedView;
               if (view != null) {
                  clickedId = view.getId();
               }

               // The tapped icon decides the action: iv_item1 copies the text and shows a tip, and
               // iv_item2 opens sharing. Any other id only clears the selection.
               int itemId = R.id.iv_item1;
               if (clickedId != null && clickedId == itemId) {
                  App.getInstance().copyToClipboard(CopywritingSearchActivity.this.selectedContent);
                  CopywritingSearchActivity.this.showSuccessTip((QMUITopBarLayout)CopywritingSearchActivity.this.findCachedViewById(R.id.topbar), "文案已复制");
               } else {
                  itemId = R.id.iv_item2;
                  if (clickedId != null && clickedId == itemId) {
                     ShareUtils.shareText(CopywritingSearchActivity.this.context, CopywritingSearchActivity.this.selectedContent);
                  }
               }

               // Cleared after acting so a later onAdFinished without a new tap does not repeat
               // the copy or share.
               CopywritingSearchActivity.this.clickedView = (View)null;
               CopywritingSearchActivity.this.selectedContent = "";
            }
         });
      }

   }

   /**
    * Lazy id-to-view cache used by every lookup in this screen.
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
      ((QMUITopBarLayout)this.findCachedViewById(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            CopywritingSearchActivity.this.finish();
         }
      });
      FrameLayout container = (FrameLayout)this.findCachedViewById(R.id.fl_container);
      this.showBannerAd(container);
      EditText searchText = (EditText)this.findCachedViewById(R.id.et_search);
      searchText.setOnKeyListener(new View.OnKeyListener() {
         public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // A search runs once per Enter press, on key-down, not again on key-up.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                  CopywritingSearchActivity activity = CopywritingSearchActivity.this;
                  EditText it = (EditText)CopywritingSearchActivity.this.findCachedViewById(R.id.et_search);
                  // The keyword is read from the field at press time, so edits made without
                  // pressing Enter do not affect later pages.
                  activity.keyword = it.getText().toString();
                  QMUIKeyboardHelper.hideKeyboard((EditText)CopywritingSearchActivity.this.findCachedViewById(R.id.et_search));
                  // Resetting page to 0 makes loadData replace the list instead of appending.
                  CopywritingSearchActivity.this.page = 0;
                  CopywritingSearchActivity.this.loadData();
               }
            }

            // Both the down and the up event for Enter are reported as handled, so the field does
            // not also act on Enter itself; other keys pass through.
            return keyCode == KeyEvent.KEYCODE_ENTER;
         }
      });
      // Posted so the keyboard is shown after init returns rather than during setup.
      searchText.post(new Runnable() {
         public final void run() {
            QMUIKeyboardHelper.showKeyboard((EditText)CopywritingSearchActivity.this.findCachedViewById(R.id.et_search), true);
         }
      });
      CopywritingAdapter newAdapter = new CopywritingAdapter();
      this.adapter = newAdapter;
      if (newAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         throw null;
      }

      // Only taps on these two icons reach the child-click listener below.
      newAdapter.addChildClickViewIds(R.id.iv_item1, R.id.iv_item2);
      newAdapter = this.adapter;
      if (newAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         throw null;
      }

      newAdapter.setOnItemChildClickListener((OnItemChildClickListener)(new OnItemChildClickListener() {
         public final void onItemChildClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
            CopywritingSearchActivity activity = CopywritingSearchActivity.this;
            CopywritingAdapter currentAdapter = CopywritingSearchActivity.this.adapter;
            if (currentAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
               throw null;
            }

            // The adapter item at the tapped position supplies the text to copy or share.
            CopywritingModel item = (CopywritingModel)currentAdapter.getItem(position);
            activity.selectedContent = item.getContent();
            activity.clickedView = view;
            // When ads are shown, the selection is kept for onAdFinished; with ads closed it
            // is handled at once.
            if (!AppConfig.adClosed) {
               CopywritingSearchActivity.this.showAd();
            } else {
               CopywritingSearchActivity.this.onAdFinished();
            }

         }
      }));
      newAdapter = this.adapter;
      if (newAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         throw null;
      }

      // After a 500 ms delay the page counter is advanced and the next page fetched; loadData then
      // appends it or ends load-more.
      newAdapter.getLoadMoreModule().setOnLoadMoreListener((OnLoadMoreListener)(new OnLoadMoreListener() {
         public final void onLoadMore() {
            ((QMUITopBarLayout)CopywritingSearchActivity.this.findCachedViewById(R.id.topbar)).postDelayed(new Runnable() {
               public final void run() {
                  CopywritingSearchActivity activity = CopywritingSearchActivity.this;
                  activity.page = activity.page + 1;
                  CopywritingSearchActivity.this.loadData();
               }
            }, 500L);
         }
      }));
      RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R.id.recycler_copywriting);
      // The layout manager is set before the adapter is attached.
      recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this.context)));
      recyclerView = (RecyclerView)this.findCachedViewById(R.id.recycler_copywriting);
      newAdapter = this.adapter;
      if (newAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         throw null;
      }

      recyclerView.setAdapter(newAdapter);
   }

   /**
    * Static accessors over the private fields and methods; getAdapter throws if init has not yet
    * created the adapter.
    */
   public static final CopywritingAdapter getAdapter(CopywritingSearchActivity activity) {
      CopywritingAdapter currentAdapter = activity.adapter;
      if (currentAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         throw null;
      }

      return currentAdapter;
   }

   public static final void setKeyword(CopywritingSearchActivity activity, String keyword) {
      activity.keyword = keyword;
   }

   public static final void setPage(CopywritingSearchActivity activity, int page) {
      activity.page = page;
   }

   /**
    * Loads with whatever page is currently set; callers advance or reset the page first.
    */
   public static final void loadNextPage(CopywritingSearchActivity activity) {
      activity.loadData();
   }

   public static final int getPage(CopywritingSearchActivity activity) {
      return activity.page;
   }

   public static final Context getContext(CopywritingSearchActivity activity) {
      return activity.context;
   }

   public static final String getSelectedContent(CopywritingSearchActivity activity) {
      return activity.selectedContent;
   }

   public static final View getClickedView(CopywritingSearchActivity activity) {
      return activity.clickedView;
   }

   public static final void setClickedView(CopywritingSearchActivity activity, View clickedView) {
      activity.clickedView = clickedView;
   }

   public static final void setSelectedContent(CopywritingSearchActivity activity, String selectedContent) {
      activity.selectedContent = selectedContent;
   }

   public static final void showCopyTip(CopywritingSearchActivity activity, View view, String tip) {
      activity.showSuccessTip(view, tip);
   }

   /**
    * Shows an ad; the selection stored beforehand is acted on in onAdFinished.
    */
   public static final void showAdForSelection(CopywritingSearchActivity activity) {
      activity.showAd();
   }
}
