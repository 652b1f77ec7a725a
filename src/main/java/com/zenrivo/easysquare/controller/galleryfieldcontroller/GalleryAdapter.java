/*
 * Feeds a horizontal list of gallery images. Each bound row loads its image, shows an optional
 * link label and zoom button, and sizes the image either from a fixed pixel height or, when the
 * height is 0, from a 16:9 ratio of the window width. Display settings are fixed at construction
 * and apply to every row. Clicks for zooming and for video URLs go to the presenter, while other
 * links start an activity directly through the stored context.
 */
package com.zenrivo.easysquare.controller.galleryfieldcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.ImageUtils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {

    private List<Image> imageList;
    private GalleryFieldPresenter presenter;
    private ImageView.ScaleType scale;
    private int height;
    private int alignment;
    private boolean canZoom;
    private boolean isCarousel;
    private Context context;

    GalleryAdapter(List<Image> imageList, GalleryFieldPresenter presenter,
                   ImageView.ScaleType scaleType, int height,
                   int alignment, boolean canZoom, boolean isCarousel, Context context) {
        // Copies the list so later changes to the caller's list do not alter the adapter's item
        // count; the Image objects themselves are shared.
        this.imageList = new ArrayList<>();
        this.imageList.addAll(imageList);
        this.presenter = presenter;
        scale = scaleType;
        this.height = height;
        this.alignment = alignment;
        this.canZoom = canZoom;
        this.isCarousel = isCarousel;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        Image image = imageList.get(position);
        // A null entry, or a layout without the image view, leaves the recycled row unchanged.
        if (image != null && holder.imageView != null) {
            holder.imageView.setScaleType(scale);

            ImageUtils.loadImageToImageView(image, holder.imageView, presenter.editSession.getServiceId(),
                    presenter.getFieldModel().getPlaceholderTypeForHeight());

            if (canZoom) {
                holder.zoomIcon.setVisibility(View.VISIBLE);
                holder.zoomIcon.setOnClickListener(v -> presenter.openImageInViewPager(image));
            } else {
                // INVISIBLE rather than GONE keeps the button's slot in the layout.
                holder.zoomIcon.setVisibility(View.INVISIBLE);
            }

            holder.linkTv.setPaintFlags(holder.linkTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // A URL title takes precedence over the raw URL as the label. getUrl must return
            // non-null here and in the checks below, since isEmpty and contains are called on it
            // directly.
            if (image.getUrlTitle() != null) {
                setLinkLayoutParam(holder);
                holder.linkLl.setVisibility(View.VISIBLE);
                holder.linkTv.setText(image.getUrlTitle());
            } else if (!image.getUrl().isEmpty()) {
                setLinkLayoutParam(holder);
                holder.linkLl.setVisibility(View.VISIBLE);
                holder.linkTv.setText(image.getUrl());
            } else {
                holder.linkLl.setVisibility(View.GONE);
            }

            // In carousel mode the row's width wraps its content and its height matches the list;
            // only a FrameLayout root is adjusted.
            if (isCarousel) {
                if (holder.itemView instanceof FrameLayout) {
                    holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }

            // Video or portrait URLs open through the presenter's video intent, and deeplink or
            // deepjump URLs become a navigation intent. Any other URL is opened with ACTION_VIEW
            // only if ESQLinkUtil accepts it; otherwise the click does nothing.
            if (image.getUrl().contains("videoID") || image.getUrl().contains("portraitID")) {
                holder.linkLl.setOnClickListener(v -> {
                    presenter.openVideoFromGalleryFieldImage(image);
                });
            } else {
                if (!image.getUrl().isEmpty()) {
                    holder.linkLl.setOnClickListener(v -> {
                        if (image.getUrl().contains("deeplink") || image.getUrl().contains("deepjump")) {
                            Intent navigationIntent = ESQLinkUtil.getNavigationIntent(image.getUrl(), null);
                            this.context.startActivity(navigationIntent);
                        } else if (ESQLinkUtil.checkIsUrlValid(image.getUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent);
                        }
                    });
                } else {
                    // Cleared because holders are recycled: without this, a row with no URL would
                    // keep the click handler of the image bound to it before.
                    holder.linkLl.setOnClickListener(null);
                }
            }

            ConstraintLayout.LayoutParams setParams = (ConstraintLayout.LayoutParams) holder.imageView.getLayoutParams();
            if (height == 0) { // 16:9 height derived from the window width minus margins
                // The item's context must be an Activity. Example: a 1080 px window with a 16 px
                // margin gives padding 32, width 1048 and height 1048 * 9 / 16 = 589. The cast
                // truncates the margin before it is doubled. Without a window the width stays 0,
                // and so does the height.
                Activity c = (Activity) holder.itemView.getContext();
                int padding = (int) c.getResources().getDimension(R.dimen.form_primary_margin) * 2;
                int width = 0;
                if (c.getWindow() != null) {
                    width = c.getWindow().getDecorView().getWidth() - padding;
                }
                setParams.height = width * 9 / 16;
            } else {
                setParams.height = height;
            }

            // A fixed height with START or END alignment lets the image wrap its width and pins it
            // to that side of the parent. Every other case, including the 16:9 mode, constrains
            // both sides to the parent, which centres the image.
            if (alignment == Gravity.START && height != 0) {
                setParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                setParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                setParams.endToEnd = 8;
            } else if (alignment == Gravity.END && height != 0) {
                setParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                setParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                setParams.startToStart = 8;
            } else {
                setParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                setParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            }

            if (height == 0) {
                // Marks the height as the side ConstraintLayout derives from the width in a 16:9
                // ratio.
                setParams.dimensionRatio = "H,16:9";
            }
            holder.imageView.setLayoutParams(setParams);
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Looks up the row's child views once per inflated item, so binding does not search the
     * hierarchy again.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        LinearLayout linkLl;
        TextView linkTv;
        IconTextView zoomIcon;

        ImageViewHolder(View itemView) {
            super(itemView);
            linkTv = itemView.findViewById(R.id.link_tv);
            imageView = itemView.findViewById(R.id.image);
            linkLl = itemView.findViewById(R.id.link_ll);
            zoomIcon = itemView.findViewById(R.id.zoom_btn);
        }
    }

    /**
     * Called only when the link row is shown. With the zoom button present, a width of 0 makes the
     * link row fill the space up to the button's start so the two do not overlap; without it, the
     * row spans to the parent's end.
     */
    private void setLinkLayoutParam(ImageViewHolder holder) {
        //sets width and end constraint for linklayout
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.linkLl.getLayoutParams();
        if (canZoom) {
            layoutParams.width = 0;
            layoutParams.endToStart = holder.zoomIcon.getId();
        } else {
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        holder.linkLl.setLayoutParams(layoutParams);
    }

}
