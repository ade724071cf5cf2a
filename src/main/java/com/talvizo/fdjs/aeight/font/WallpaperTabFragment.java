/*
 * Wallpaper tab: lazyInit sets the top bar title, passes this fragment to the banner's init, and
 * builds a list with one row per wallpaper category. A new thread queries ContentDao for each of
 * eight category names in array order, passing "0" and "3", and posts the collected rows to the UI
 * thread. A tap on a row opens WallpaperActivity with the row position, or
 * WallpaperPreviewActivity with the row's type and a slot index from 0 to 2. Through the base
 * fragment, lazyInit runs once per instance.
 */
package com.talvizo.fdjs.aeight.font;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.activity.WallpaperActivity;
import com.talvizo.fdjs.aeight.activity.WallpaperPreviewActivity;
import com.talvizo.fdjs.aeight.adapter.WallpaperTypeAdapter;
import com.talvizo.fdjs.aeight.base.BaseFragment;
import com.talvizo.fdjs.aeight.fonts.ContentDao;
import com.talvizo.fdjs.aeight.view.WallpaperBanner;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 壁纸
 */
public final class WallpaperTabFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper;
    }

    private WallpaperTypeAdapter wallpaperAdapter;

    @Override
    protected void lazyInit() {
        ((QMUITopBarLayout) getCachedView(R.id.topBar)).setTitle("壁纸");
        ((WallpaperBanner) getCachedView(R.id.wallpaperBanner)).init(this);

        wallpaperAdapter = new WallpaperTypeAdapter();
        // Only these four child views report clicks; taps elsewhere in a row reach no listener.
        wallpaperAdapter.addChildClickViewIds(R.id.iv_item, R.id.qiv2_item1, R.id.qiv2_item2, R.id.qiv2_item3);
        wallpaperAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> _adapter, View view, int position) {
                // Each row is a list whose first element supplies the category type, so a row
                // needs at least one item or get(0) throws.
                String type = wallpaperAdapter.getItem(position).get(0).getType();
                // Example: tapping qiv2_item2 in a row whose first item has type T starts
                // WallpaperPreviewActivity with T and index 1.
                switch (view.getId()) {
                    case R.id.iv_item:
                        // Rows are added in the order of the types array, so position matches that
                        // index; for example, position 2 is the third name.
                        WallpaperActivity.Companion.start(context, position);
                        break;
                    case R.id.qiv2_item1:
                        WallpaperPreviewActivity.Companion.start(context, type, 0);
                        break;
                    case R.id.qiv2_item2:
                        WallpaperPreviewActivity.Companion.start(context, type, 1);
                        break;
                    case R.id.qiv2_item3:
                        WallpaperPreviewActivity.Companion.start(context, type, 2);
                        break;
                }
            }
        });
        ((RecyclerView) getCachedView(R.id.recyclerWallpaperType)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) getCachedView(R.id.recyclerWallpaperType)).setAdapter(wallpaperAdapter);

        class WallpaperLoader implements Runnable {

            @Override
            public void run() {
                // 耗时操作
                ArrayList wallpaperTypes = new ArrayList<>();
                // The order of these eight names fixes the row positions that the click listener
                // passes on.
                String[] types = {"美女", "明星", "影视", "动漫", "卡通", "汽车", "游戏", "风景"};
                for (String type : types) {
                    // The queries run one after another on this background thread, adding one
                    // entry per category.
                    wallpaperTypes.add(ContentDao.queryWallpapersPaged(type, "0", "3"));
                }

                // A screen left meanwhile has no activity, and the rows are dropped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setList replaces the adapter's data and is called on the UI thread
                        // through runOnUiThread.
                        wallpaperAdapter.setList(wallpaperTypes);
                    }
                });
            }
        }

        new Thread(new WallpaperLoader()).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views of the destroyed layout so a new view is searched afresh.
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
