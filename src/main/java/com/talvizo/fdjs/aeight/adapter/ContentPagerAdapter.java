/*
 * Supplies a ViewPager with one page per fragment in a caller-owned list, plus optional page
 * titles. Both constructors replace a null fragment list with an empty one, so the pager then
 * shows zero pages instead of failing.
 */
package com.talvizo.fdjs.aeight.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvizo.fdjs.aeight.base.BaseFragment;

import java.util.ArrayList;

public class ContentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> pageTitles;

    public ContentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    public ContentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        this.pageTitles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles apply only when both lists have equal size, e.g. three titles for three
        // fragments; any mismatch, or no titles at all, falls back to the superclass default.
        if (pageTitles != null && pageTitles.size() == fragments.size()) {
            return pageTitles.get(position);
        }
        return super.getPageTitle(position);
    }
}
