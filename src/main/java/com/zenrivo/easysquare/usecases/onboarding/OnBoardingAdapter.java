/*
 * Serves a fixed list of page fragments to a view pager: getItem returns the list entry at the
 * position and getCount returns the list size.
 */
package com.zenrivo.easysquare.usecases.onboarding;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the onboarding pager: the intro pages, then the landing page.
 */
public class OnBoardingAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public OnBoardingAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed, and the
        // other created pages stay at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
