package com.zenrivo.easysquare.controller.debugcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;

/**
 * The debug row shows what its view reads from the model itself; this presenter only starts it.
 */
public class DebugFormPresenter extends BaseFieldPresenter<DebugFormView> {

    DebugFormPresenter() {
        super(null, null);
    }

    @Override
    public void attachView(DebugFormView view) {
        view.initView();
        super.attachView(view);
    }
}
