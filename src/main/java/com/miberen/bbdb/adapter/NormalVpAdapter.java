/*
 * Pairs the fragment list with the title list by index for a FragmentPagerAdapter. The page count
 * comes from fragments, so titles needs at least as many entries or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.miberen.bbdb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragments and their tab titles for a ViewPager.
 */
public class NormalVpAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public NormalVpAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
