/*
 * View contract for the image pager, filled with an image field's resources.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller.viewpager;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.zenrivo.easysquare.data.forms.ImageField;

interface ImageViewPagerView extends MvpView {

    void setData(ImageField imageField);
}
