/*
 * Contact row view with only the common field calls.
 */
package com.zenrivo.easysquare.controller.contactfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface ContactFieldView extends BaseFieldView {
}
