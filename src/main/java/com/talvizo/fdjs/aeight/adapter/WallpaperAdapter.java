/*
 * Binds wallpaper items into rows, loading each item's img1x value with Glide into the qiv2_item
 * view; LoadMoreModule lets callers append further pages of wallpapers.
 */
package com.talvizo.fdjs.aeight.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.entity.WallpaperModel;

public final class WallpaperAdapter extends BaseQuickAdapter<WallpaperModel, BaseViewHolder>
        implements com.chad.library.adapter.base.module.LoadMoreModule {

    public WallpaperAdapter() {
        super(R.layout.item_wallpaper);
    }

    @Override
    protected void convert(BaseViewHolder holder, WallpaperModel item) {
        ImageView iv = holder.getView(R.id.qiv2_item);
        // Uses img1x here, while the preview adapter loads img2x from the same model for its
        // larger view.
        com.bumptech.glide.Glide.with(getContext())
                .load(item.getImg1x())
                .into(iv);
    }
}
