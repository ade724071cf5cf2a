/*
 * Hosts the app's four bottom tabs. init builds four icon-and-text tabs and a non-swipeable pager
 * holding four fragments in the same order, links the two, and then hands the container view to
 * AdActivity.showAd. View lookups go through findCachedViewById, which keeps each id's result in a
 * map created lazily.
 */
package com.talvizo.fdjs.aeight.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.adapter.ContentPagerAdapter;
import com.talvizo.fdjs.aeight.ads.AdActivity;
import com.talvizo.fdjs.aeight.base.BaseFragment;
import com.talvizo.fdjs.aeight.font.FontTabFragment;
import com.talvizo.fdjs.aeight.font.CopywritingTabFragment;
import com.talvizo.fdjs.aeight.font.WallpaperTabFragment;
import com.talvizo.fdjs.aeight.loginAndVip.ui.MinePageFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdActivity {
    /**
     * Maps a view id to the View found for it; the map is created on the first lookup.
     */
    private HashMap viewCache;
    /**
     * The shared builder keeps its size and color settings between calls, so only the icons and
     * the title change from tab to tab.
     */
    private QMUITab createTabItem(QMUITabBuilder builder, int normalIconRes, int selectedIconRes, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIconRes));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIconRes));
        builder.setText(title);
        return builder.build(this);
    }

    private void initTabSegment() {
        ((QMUIViewPager) this.findCachedViewById(R.id.pager)).setSwipeable(false);
        // One 10sp size serves as both the normal and the selected text size.
        int textSize = QMUIDisplayHelper.sp2px(this, 10);
        QMUITabSegment segment = (QMUITabSegment) this.findCachedViewById(R.id.tabSegment);
        QMUITabBuilder builder = segment.tabBuilder();
        builder.setSelectedIconScale(1.0F);
        builder.setTextSize(textSize, textSize);
        builder.setColor(Color.parseColor("#dbdbdb"), Color.parseColor("#61ABEA"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        // Tab order must match the fragment order in initPager, because the segment and the pager
        // are linked by position.
        segment.addTab(this.createTabItem(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "字体"));
        segment.addTab(this.createTabItem(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "文案"));
        segment.addTab(this.createTabItem(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "壁纸"));
        segment.addTab(this.createTabItem(builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的"));
        // Makes the segment show the tabs just added.
        segment.notifyDataChanged();
    }

    private void initPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new FontTabFragment());
        fragments.add(new CopywritingTabFragment());
        fragments.add(new WallpaperTabFragment());
        fragments.add(new MinePageFragment());
        QMUIViewPager pager = (QMUIViewPager) this.findCachedViewById(R.id.pager);
        pager.setAdapter(new ContentPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the page count (4) keeps every fragment alive across tab switches.
        // Passing false to setupWithViewPager below keeps the hand-built tabs rather than taking
        // titles from the adapter.
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) this.findCachedViewById(R.id.tabSegment)).setupWithViewPager(pager, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * A null result is stored too, but a null from get makes the next call search again, so only
     * views that were found are reused.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    @Override
    protected void init() {
        // Fade animations replace the default entry transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Tabs are built first so that they already exist when the pager is bound to the segment.
        initTabSegment();
        initPager();
        FrameLayout container = (FrameLayout) this.findCachedViewById(R.id.container);
        showAd(container);
    }

}
