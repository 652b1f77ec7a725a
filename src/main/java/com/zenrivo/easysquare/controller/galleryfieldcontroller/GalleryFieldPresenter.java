/*
 * Connects a gallery field's model to its view. On attach it initialises the view, then pushes the
 * images and display settings, with the height turned into pixels, to the view. The pixel height
 * is 0 for the 16:9 mode, which the adapter takes as a signal to compute the height from the
 * window width. It also opens a tapped image in an image viewer or a video URL in a video player,
 * each only when IntentUtils returns an intent.
 */
package com.zenrivo.easysquare.controller.galleryfieldcontroller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.GalleryField;
import com.zenrivo.easysquare.editsession.UrlHandler;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;

public class GalleryFieldPresenter extends BaseFieldPresenter<GalleryFieldView> {

    private GalleryField fieldModel;
    private GalleryFieldView view;

    GalleryFieldPresenter(GalleryField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(GalleryFieldView view) {
        // The view is stored and initialised before updateView runs, because resolveHeight reads
        // its context and the view needs its list found before the images arrive.
        this.view = view;
        view.initView();
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        boolean isRatio169 = fieldModel.isRatio169();

        view.updateImageList(fieldModel.getImages(), fieldModel.getScale(),
                resolveHeight(isRatio169 && !EasysquareApplication.getInstance().isTablet() ?
                        GalleryField.GALLERY_HEIGHT.ratio16by9 : fieldModel.getHeight()),
                fieldModel.getAlignment(), fieldModel.canZoom(), fieldModel.isCarousel());

        super.updateView();
    }

    private int resolveHeight(GalleryField.GALLERY_HEIGHT height) {
        switch (height) {
            case small:
                return view.getContext().getResources().getDimensionPixelSize(R.dimen.galleryfield_resource_height_small);
            case large:
                return view.getContext().getResources().getDimensionPixelSize(R.dimen.galleryfield_resource_height_large);
            case ratio16by9:
                return 0;
            // Regular and any other value share the regular dimension.
            default:
                return view.getContext().getResources().getDimensionPixelSize(R.dimen.galleryfield_resource_height_regular);
        }

    }

    protected GalleryField getFieldModel() {
        return fieldModel;
    }

    void openImageInViewPager(Image currentImage) {
        Context context = view.getContext();
        UrlHandler urlHandler = new UrlHandler(editSession.actionExecutor(), context);
        Intent intent = IntentUtils.getOpenImageOfImageFieldIntent(fieldModel, currentImage, urlHandler, editSession.getSessionId());
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    void openVideoFromGalleryFieldImage(Image currentImage) {
        Context context = view.getContext();
        Intent intent = IntentUtils.getVideoViewIntent(Uri.parse(currentImage.getUrl()));
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
