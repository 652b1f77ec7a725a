/*
 * Debug row view with only the common field calls.
 */
package com.zenrivo.easysquare.controller.debugcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface DebugFormView extends BaseFieldView {
}
