/*
 * Shows a list of images as slides in a RecyclerView, one inflated slide layout per image, and
 * loads each image through ImageUtils with the form head adapter's service id and a 16:9
 * placeholder. Every slide has the same click action: it passes the constructor's item id and the
 * adapter's quick-mark setting to the form head adapter's listener.
 */
package com.zenrivo.easysquare.usecases.box;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.util.ImageUtils;

import java.util.List;

/**
 * A RecyclerView adapter that shows a list of {@link Image}s, each in its own {@link ImageView}.
 * Clicking an image opens the form head the images belong to.
 *
 */
public class ImageSlideAdapter extends RecyclerView.Adapter<ImageSlideAdapter.ImageSlide_ViewHolder>{

    /**
     * The list is stored as given, not copied, and both getItemCount and onBindViewHolder read it
     * directly, so its size and order decide the slides.
     */
    private final List<Image> images;
    private final FormHeadAdapter formHeadAdapter;
    private final CardView cardViewImageLabel;
    private final String itemId;

    /**
     * All four values are shared by every view holder this adapter creates.
     */
    ImageSlideAdapter(List<Image> images, FormHeadAdapter formHeadAdapter, CardView cardViewImageLabel, String itemId){
        this.images = images;
        this.formHeadAdapter = formHeadAdapter;
        this.cardViewImageLabel = cardViewImageLabel;
        this.itemId = itemId;
    }

    @Override
    public ImageSlide_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = layoutInflater.inflate(R.layout.generic_style_viewpager_image, parent, false);

        return new ImageSlide_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageSlide_ViewHolder holder, int position) {
        holder.setImageToImageView(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageSlide_ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public ImageSlide_ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewViewpager);
            // Each new view holder sets the same rounded background on the shared label card, so
            // the card already has it once the first slide is created.
            cardViewImageLabel.setBackgroundResource(R.drawable.textview_background_radius);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click passes the adapter's item id, not the tapped image, so all slides
                    // of one adapter open the same form head. getmListener is not null-checked
                    // here, so a listener must be set before any tap.
                    formHeadAdapter.getmListener().onFormHeadClicked(itemId, formHeadAdapter.getShowOnlyQuickMarked());
                }
            });
        }

        public void setImageToImageView(Image image) {
            ImageUtils.loadImageToImageView(
                    image,
                    imageView,
                    formHeadAdapter.getServiceId(),
                    ImageUtils.PLACEHOLDER_ID.ASPECT_RATIO_16_TO_9);
        }
    }
}
