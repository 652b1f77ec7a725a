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

    private final int pageIndex;

    public OnBoardingIntroFragment(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_intro, container, false);
    }
}
