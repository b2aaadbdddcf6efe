/*
 * Builds a new Blank5Fragment for position 0 and a new Blank6Fragment for every other position, up
 * to the tab count the caller passes in.
 */
package com.mivonia.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mivonia.app.Blank5Fragment;
import com.mivonia.app.Blank6Fragment;

/**
 * DetailActivity's pages: tab 0 the synopsis, tab 1 the chapters.
 */
public class tabsPager extends FragmentStatePagerAdapter {
    private final int tabCount;

    public tabsPager(FragmentManager fm, int tabCount) {
        // Only the visible page is resumed; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Blank5Fragment();
        }
        return new Blank6Fragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
