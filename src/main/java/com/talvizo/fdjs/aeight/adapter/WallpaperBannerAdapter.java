/*
 * Drives a banner carousel over three bundled wallpaper images, building a plain ImageView for
 * each page in code instead of inflating a layout. Each data item is a drawable resource ID that
 * binding sets straight onto the page's image.
 */
package com.talvizo.fdjs.aeight.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvizo.fdjs.aeight.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.Arrays;

public final class WallpaperBannerAdapter extends BannerAdapter<Integer, WallpaperBannerAdapter.ImageHolder> {

    public WallpaperBannerAdapter() {
        // The banner data is fixed at these three mipmap resources; the only constructor takes no
        // list.
        super(Arrays.asList(R.mipmap.ic_wallpaper_banner1, R.mipmap.ic_wallpaper_banner2, R.mipmap.ic_wallpaper_banner3));
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(parent.getContext(), 10);
        // Margins are 10dp left, right and bottom and 13dp on top, converted to pixels for the
        // current screen density.
        params.setMargins(margin, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(parent.getContext(), 13), margin, margin);
        imageView.setLayoutParams(params);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, Integer data, int position, int size) {
        holder.getImageView().setImageResource(data);
    }

    /**
     * Keeps the page's ImageView so binding needs no view lookup.
     */
    public final class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }

        public final ImageView getImageView() {
            return imageView;
        }
    }
}
