/*
 * Binds a copy of an image list to thumbnail rows in a RecyclerView and sends taps and long
 * presses back to ImageFieldPresenter. Images in state 200 load as thumbnails and open the pager
 * on tap. Images in any other state show an error drawable, and a tap on one asks to delete the
 * whole list that Utils.findBlockedFileInList returns. A long press asks to delete a single image,
 * but only after setEditable(true), and updateFileList replaces the copied list and redraws every
 * row.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.util.ImageUtils;
import com.zenrivo.easysquare.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private List<Image> imageList;
    private ImageFieldPresenter presenter;
    private boolean isEditable;

    ImageAdapter(List<Image> imageList, ImageFieldPresenter presenter) {
        // The caller's list is copied, so changes the caller makes later appear only when passed
        // through updateFileList.
        this.imageList = new ArrayList<>();
        this.imageList.addAll(imageList);
        this.presenter = presenter;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_image, parent,
                false);
        return new ImageAdapter.ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {
        final Image image = imageList.get(position);
        if (image != null && holder.imageView != null) {
            if (image.getState() == 200) {
                ImageUtils.loadImageToImageView(image, holder.imageView, presenter.editSession.getServiceId(), ImageUtils.PLACEHOLDER_ID.WH_100_X_67);
                holder.imageView.setOnClickListener(view -> presenter.openImageInViewPager(position));
            } else {
                holder.imageView.setImageResource(R.drawable.error_image_xxxhdpi);
                List<Image> blockedFileList = Utils.findBlockedFileInList(imageList);
                // indexOf returns -1 when the image is not in the blocked list, so the result is
                // clamped to 0; for example, an image missing from a two-item blocked list gets
                // index 0.
                int blockedIndex = Math.max(0, blockedFileList.indexOf(image));
                if (!blockedFileList.isEmpty())
                    holder.imageView.setOnClickListener(view -> presenter.deleteImageTriggered(null, blockedFileList, blockedIndex));
            }
            holder.imageView.setVisibility(View.VISIBLE);
            // isEditable is read when the press happens, not when the row is bound, so setEditable
            // takes effect without a rebind. The listener returns true in both cases, so the press
            // is consumed either way.
            holder.imageView.setOnLongClickListener(v -> {
                if (isEditable)
                    return presenter.deleteImageTriggered(image, null, position);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    void updateFileList(List<Image> imageList) {
        this.imageList.clear();
        this.imageList.addAll(imageList);
        this.notifyDataSetChanged();
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
        }
    }
}
