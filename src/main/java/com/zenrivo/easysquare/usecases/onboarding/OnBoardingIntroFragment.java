package com.zenrivo.easysquare.usecases.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrivo.easysquare.R;

/**
 * Intro page {@code pageIndex} of R.integer.nrOfIntroPages, shown before the landing page on the
 * first start.
 */
public class OnBoardingIntroFragment extends Fragment {

    private static final String ARG_PAGE_INDEX = "pageIndex";

    /**
     * The fragment manager restores the page through this constructor and its arguments.
     */
    public OnBoardingIntroFragment() {
    }

    public OnBoardingIntroFragment(int pageIndex) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE_INDEX, pageIndex);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_intro, container, false);
    }
}
