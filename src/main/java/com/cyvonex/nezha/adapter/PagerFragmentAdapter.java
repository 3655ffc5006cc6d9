/*
 * Serves a fixed set of fragments as ViewPager pages. Page count and page content both come
 * directly from the supplied list.
 */
package com.cyvonex.nezha.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class PagerFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * Kept by reference rather than copied, so whatever the caller's list holds decides the pages.
     */
    private List<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
