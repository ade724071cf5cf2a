/*
 * Shows copywriting categories in a two-column grid, and a tap on an item opens
 * CopywritingActivity with that item's type. The search button calls requestUnlock unless
 * AppConfig.adClosed is true, in which case it calls onUnlocked at once. onUnlocked is the step
 * that opens the search screen. Views are looked up through getCachedView, whose cache is cleared
 * when the view is destroyed.
 */
package com.talvizo.fdjs.aeight.font;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.activity.CopywritingActivity;
import com.talvizo.fdjs.aeight.activity.CopywritingSearchActivity;
import com.talvizo.fdjs.aeight.adapter.CopywritingBigTypeAdapter;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.ads.BaseFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.HashMap;

public final class CopywritingTabFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_copywriting;
    }

    private CopywritingBigTypeAdapter typeAdapter;

    @Override
    protected void lazyInit() {
        ((QMUIAlphaImageButton) getCachedView(R.id.searchButton)).setOnClickListener(v -> {
            if (!AppConfig.adClosed) {
                requestUnlock();
            } else {
                onUnlocked();
            }
        });

        typeAdapter = new CopywritingBigTypeAdapter();
        typeAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position is the tapped adapter index, so getItem returns the tapped category.
                CopywritingActivity.CopywritingLauncher.start(context, typeAdapter.getItem(position).getType());
            }
        });
        ((RecyclerView) getCachedView(R.id.recyclerCopywritingTypeBig)).setLayoutManager(new GridLayoutManager(context, 2));
        ((RecyclerView) getCachedView(R.id.recyclerCopywritingTypeBig)).setAdapter(typeAdapter);
    }

    @Override
    protected void onUnlocked() {
        super.onUnlocked();
        ((QMUIAlphaImageButton) getCachedView(R.id.searchButton)).post(new Runnable() {
            @Override
            public void run() {
                requireActivity().startActivity(new Intent(requireActivity(), CopywritingSearchActivity.class));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the layout just destroyed; clearing stops getCachedView from
        // handing them out for a new view.
        clearViewCache();
    }

    /**
     * Raw map from boxed view id to View, filled lazily by getCachedView.
     */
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
        // A stored null counts as a miss, so an id not found in the layout is searched again on
        // the next call; with no view at all the method returns null and caches nothing.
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
