package com.zenrivo.easysquare.controller.imagefieldcontroller.viewpager;

import android.content.Intent;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.editsession.EditSessionProvider;

/**
 * Finds the image field of the pager's intent (extras fieldUUID, session_id) in its edit session.
 */
public class ImageViewPagerPresenter extends MvpBasePresenter<ImageViewPagerView> {

    private String sessionId;

    /**
     * @return null when the session has no image field with that uuid
     */
    ImageField getImageFieldFromIntent(Intent intent) {
        sessionId = intent.getStringExtra("session_id");
        FormElement element = EditSessionProvider.getInstance().getEditSession(sessionId)
                .getFormElementWithUUID(intent.getStringExtra("fieldUUID"));
        return element instanceof ImageField ? (ImageField) element : null;
    }

    void populateViewWithImagesFromImageField(ImageField imageField) {
        ifViewAttached(view -> view.setData(imageField));
    }

    String getServiceId() {
        return EditSessionProvider.getInstance().getEditSession(sessionId).getServiceId();
    }

    String getSessionID() {
        return sessionId;
    }
}
