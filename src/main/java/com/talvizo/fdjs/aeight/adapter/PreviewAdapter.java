/*
 * Shows wallpaper previews, loading each item's img2x value with Glide into the row's image view.
 */
package com.talvizo.fdjs.aeight.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.entity.WallpaperModel;

public final class PreviewAdapter extends BaseQuickAdapter<WallpaperModel, BaseViewHolder> {
    public PreviewAdapter() {
        super(R.layout.item_wallpaper_preview);
    }

    @Override
    protected void convert(BaseViewHolder holder, WallpaperModel item) {
        // Glide is tied to the adapter's context, so each request follows that context's
        // lifecycle; the image view is fetched on every bind.
        com.bumptech.glide.Glide.with(getContext())
                .load(item.getImg2x())
                .into((ImageView) holder.getView(R.id.iv_item));
    }
}
