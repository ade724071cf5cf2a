/*
 * Shows one row per wallpaper category, where each item is a list of that category's wallpapers;
 * the row takes its label from the first wallpaper's type and shows thumbnails of the first three.
 */
package com.talvizo.fdjs.aeight.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.entity.WallpaperModel;

import java.util.ArrayList;

public final class WallpaperTypeAdapter extends BaseQuickAdapter<ArrayList<WallpaperModel>, BaseViewHolder> {

    public WallpaperTypeAdapter() {
        super(R.layout.item_wallpaper_type);
    }

    @Override
    protected void convert(BaseViewHolder holder, ArrayList<WallpaperModel> item) {
        // Each item list must hold at least three wallpapers, since indexes 0 to 2 are read
        // without a check; a shorter list throws IndexOutOfBoundsException.
        holder.setText(R.id.tv_item, item.get(0).getType());
        com.bumptech.glide.Glide.with(getContext())
                .load(item.get(0).getImg1x())
                .into((ImageView) holder.getView(R.id.qiv2_item1));
        com.bumptech.glide.Glide.with(getContext())
                .load(item.get(1).getImg1x())
                .into((ImageView) holder.getView(R.id.qiv2_item2));
        com.bumptech.glide.Glide.with(getContext())
                .load(item.get(2).getImg1x())
                .into((ImageView) holder.getView(R.id.qiv2_item3));
    }
}
