/*
 * Holds the onboarding pager's adapter, page count and current page in plain fields, so an
 * activity that reads them back after a configuration change finds the values it stored. The
 * setters keep whatever they are given, including a null adapter or a page number beyond the
 * count.
 */
package com.zenrivo.easysquare.usecases.onboarding.viewmodel;

import androidx.lifecycle.ViewModel;

import com.zenrivo.easysquare.usecases.onboarding.OnBoardingAdapter;

/**
 * Keeps the onboarding pager (adapter, page count, current page) across configuration changes.
 */
public class OnBoardingViewModel extends ViewModel {

    private OnBoardingAdapter adapter;
    private int pageCount;
    /**
     * Starts at 0, the first page, until setCurrentPage is called.
     */
    private int currentPage;

    public OnBoardingAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(OnBoardingAdapter adapter) {
        this.adapter = adapter;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
