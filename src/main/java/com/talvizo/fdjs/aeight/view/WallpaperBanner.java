/*
 * Specialises Banner to Integer items displayed through WallpaperBannerAdapter, with a circle
 * indicator.
 */
package com.talvizo.fdjs.aeight.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;

import com.talvizo.fdjs.aeight.adapter.WallpaperBannerAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public class WallpaperBanner extends Banner<Integer, WallpaperBannerAdapter> {
    public WallpaperBanner(Context context) {
        super(context);
    }

    public WallpaperBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructors only forward to Banner, so the lifecycle observer, adapter and indicator
     * are attached only once a caller invokes this with a lifecycle owner.
     */
    public void init(LifecycleOwner lifecycleOwner) {
        addBannerLifecycleObserver(lifecycleOwner);
        setAdapter(new WallpaperBannerAdapter());
        setIndicator(new CircleIndicator(getContext()));
    }
}
