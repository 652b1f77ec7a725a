/*
 * Marker type for separator views; it adds nothing to the base field view.
 */
package com.zenrivo.easysquare.controller.separatorfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface SeparatorFieldView extends BaseFieldView {
}
