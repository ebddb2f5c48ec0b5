/*
 * Supplies the three pages of the main pager, mapping positions 0, 1 and 2 to new fragment
 * instances through createFragment.
 */
package com.jalvanex.lapin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalvanex.lapin.fragment.GlobalEventFragment;
import com.jalvanex.lapin.fragment.LapinFubaoFragment;
import com.jalvanex.lapin.fragment.LapinNewFragment;
import com.jalvanex.lapin.fragment.UserFragmentNew;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * Each call builds a new fragment; getCount keeps positions within 0 to 2.
     */
    public GlobalEventFragment createFragment(int position) {
        GlobalEventFragment fragment = null;
        if (position == 0) {
            fragment = new LapinNewFragment();
        } else if (position == 1) {
            fragment = new LapinFubaoFragment();
        } else if (position == 2) {
            fragment = new UserFragmentNew();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as removed on
        // notifyDataSetChanged, so all pages are recreated.
        return POSITION_NONE;
    }
}
