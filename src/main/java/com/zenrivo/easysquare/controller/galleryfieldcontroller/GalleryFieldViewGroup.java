/*
 * Hosts a gallery field as a horizontal RecyclerView backed by GalleryAdapter. setModelData has to
 * run before createPresenter, which builds the presenter once from the stored model and then
 * reuses it. initView must find the list before updateImageList can do anything. The adapter is
 * built on the first updateImageList call and later calls are ignored, so the images and settings
 * shown are those from that first call.
 */
package com.zenrivo.easysquare.controller.galleryfieldcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.GalleryField;
import com.zenrivo.easysquare.usecases.service.folder.CirclePagerIndicatorDecoration;

import java.util.List;

public class GalleryFieldViewGroup extends EsqFieldViewGroup<GalleryFieldView, GalleryFieldPresenter> implements GalleryFieldView {

    private GalleryField modelData;
    private RecyclerView fileList;
    private GalleryAdapter adapter;
    private GalleryFieldPresenter presenter;

    public GalleryFieldViewGroup(Context context) {
        this(context, null);
    }

    public GalleryFieldViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public GalleryFieldPresenter createPresenter() {
        // Cached so the adapter created later receives the same presenter that drives this view.
        if (presenter == null) {
            presenter = new GalleryFieldPresenter(modelData, getSessionId());
        }
        return presenter;
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (GalleryField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        fileList = findViewById(R.id.file_list);
    }

    @Override
    public void onTouchExecuteMainTask() {
        // no actions
    }

    @Override
    public void updateErrorState(boolean hasError) {
        // no actions
    }


    @Override
    public void updateImageList(List<Image> imageList,
                                ImageView.ScaleType scale, int height, int alignment, boolean canZoom, boolean isCarousel) {

        // Both conditions are required: the list must have been found and no adapter may exist
        // yet, so a second call cannot replace the images.
        if (fileList != null && adapter == null) {
            adapter = new GalleryAdapter(imageList, presenter, scale, height, alignment, canZoom, isCarousel, getContext());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            fileList.setLayoutManager(mLayoutManager);
            fileList.setAdapter(adapter);
            // Page dots are added only for two or more images, drawn in the surface colour for the
            // active item and in translucent grey for the rest.
            if (imageList.size() > 1) {
                int inactiveColor = ContextCompat.getColor(context, R.color.colorGreyTransparent);
                int activeColor = ContextCompat.getColor(context, R.color.color_on_surface);
                CirclePagerIndicatorDecoration circlePagerIndicatorDecoration = new CirclePagerIndicatorDecoration(activeColor,inactiveColor);
                fileList.addItemDecoration(circlePagerIndicatorDecoration);
            }
        }
    }

}
