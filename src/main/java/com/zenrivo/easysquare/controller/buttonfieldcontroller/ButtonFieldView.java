/*
 * Declares the calls the button presenter makes on its view: title, alignment, an icon on either
 * side, and three color styles that each take a color string.
 */
package com.zenrivo.easysquare.controller.buttonfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.forms.Alignment;

interface ButtonFieldView extends BaseFieldView {

    void initTitle(String title);

    void initAlignment(Alignment textAlignment);

    void showLeftIcon(String icon);

    void showRightIcon(String icon);

    void setDarkButtonStyle(String buttonColor);

    void setBorderButtonStyle(String buttonColor);

    void setSmallAndLightButtonStyle(String buttonColor);
}
