/*
 * Lists inspiration texts read from the asset data/Inspiration.json and lets each row's text be
 * copied to the clipboard or shared through ShareUtils. The file is read and parsed with Gson on a
 * new thread, and the result goes back to the UI thread, which hides the loading view and fills
 * the adapter. A tap on either row button records the text and the tapped view. onUnlocked then
 * acts on both and resets them, either at once when AppConfig.adClosed is true or through
 * requestUnlock.
 */
package com.talvizo.fdjs.aeight.font;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.widget.LoadingView;
import com.talvizo.fdjs.aeight.App;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.ads.BaseFragment;
import com.talvizo.fdjs.aeight.adapter.InspirationAdapter;
import com.talvizo.fdjs.aeight.entity.InspirationModel;
import com.talvizo.fdjs.aeight.fonts.AssetsUtils;
import com.talvizo.fdjs.aeight.fonts.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 灵感
 */
public final class InspirationFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_font_item;
    }

    private InspirationAdapter inspirationAdapter;

    /**
     * These two fields carry the pending action from the click listener to onUnlocked; an empty
     * copyText means nothing is pending.
     */
    private String copyText = "";
    private View selectedView;

    @Override
    protected void lazyInit() {
        inspirationAdapter = new InspirationAdapter();
        // Only these two child views report clicks: in onUnlocked, iv_item1 means copy and
        // iv_item2 means share.
        inspirationAdapter.addChildClickViewIds(R.id.iv_item1, R.id.iv_item2);
        inspirationAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> _adapter, View view, int position) {
                // Both values are stored before unlocking because onUnlocked receives no position
                // of its own.
                copyText = inspirationAdapter.getItem(position).getContent();
                selectedView = view;
                if (!AppConfig.adClosed) {
                    requestUnlock();
                } else {
                    onUnlocked();
                }
            }
        });
        ((RecyclerView) getCachedView(R.id.recycler_font_item)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) getCachedView(R.id.recycler_font_item)).setAdapter(inspirationAdapter);

        // 在子线程读取灵感数据
        class InspirationLoader implements Runnable {

            @Override
            public void run() {
                String inspiration = AssetsUtils.getText("data/Inspiration.json");
                // The TypeToken keeps the element type, so Gson builds InspirationModel objects
                // rather than generic maps.
                ArrayList<InspirationModel> items = new com.google.gson.Gson().fromJson(inspiration, new com.google.gson.reflect.TypeToken<ArrayList<InspirationModel>>() {
                }.getType());

                // The loading view and the adapter may only be touched on the UI thread. A screen
                // left meanwhile has no activity, or no view by the time the task runs; then
                // nothing is shown.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getCachedView returns null without a view, so this guard keeps hide()
                        // from being called on null.
                        if (getView() == null) {
                            return;
                        }
                        ((LoadingView) getCachedView(R.id.loadingView)).hide();
                        inspirationAdapter.setList(items);
                    }
                });
            }
        }

        // A plain thread keeps the asset read and the JSON parsing off the UI thread.
        new Thread(new InspirationLoader()).start();
    }

    @Override
    protected void onUnlocked() {
        super.onUnlocked();
        // Nothing happens unless a click left both text and a view; for example, a call while
        // copyText is "" does nothing.
        boolean empty = copyText.length() == 0;
        if (!empty && selectedView != null) {
            ((RecyclerView) getCachedView(R.id.recycler_font_item)).post(new Runnable() {
                @Override
                public void run() {
                    // selectedView is read again inside the runnable, which runs later; an id
                    // other than the two buttons does nothing but still clears the state.
                    Integer id = selectedView != null ? selectedView.getId() : null;
                    if (id != null && id == R.id.iv_item1) {
                        App.getInstance().copyToClipboard(copyText);
                        showSuccessTip((RecyclerView) getCachedView(R.id.recycler_font_item), "灵感已复制");
                    } else if (id != null && id == R.id.iv_item2) {
                        ShareUtils.shareText(context, copyText);
                    }
                    // Clearing afterwards means a second onUnlocked without a new click does
                    // nothing.
                    selectedView = null;
                    copyText = "";
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed layout so a new view is searched afresh.
        clearViewCache();
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A null entry is treated as a miss and looked up again; with no view the method returns
        // null and caches nothing.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View v = this.getView();
            if (v == null) {
                return null;
            }
            view = v.findViewById(id);
            viewCache.put(id, view);
            return view;
        } else {
            return view;
        }
    }
}
