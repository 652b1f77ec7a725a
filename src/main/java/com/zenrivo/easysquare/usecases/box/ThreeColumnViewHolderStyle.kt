/*
 * Binds one FormHead to a row: three text fields, a reformatted date, the first image or a
 * placeholder, a reply icon and a favourite icon. Clicks on the row and on the favourite icon are
 * routed back through the FormHeadAdapter passed in. serviceId is used only by the image loader.
 * bind can run again on a recycled view, so each branch sets the visibility of its view explicitly
 * rather than relying on the previous state.
 */
package com.zenrivo.easysquare.usecases.box

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.data.boxlist.Box
import com.zenrivo.easysquare.data.boxlist.FormHead
import com.zenrivo.easysquare.util.AppConstants
import com.zenrivo.easysquare.util.ImageUtils
import com.zenrivo.easysquare.util.extension.gone
import com.zenrivo.easysquare.util.extension.toggleVisibility
import com.zenrivo.easysquare.util.extension.visible
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter
import com.zenrivo.easysquare.util.widget.IconTextView

class ThreeColumnViewHolderStyle(
    view: View,
    private val adapter: FormHeadAdapter,
    private val box: Box,
    private val serviceId: String
) : RecyclerView.ViewHolder(view)
{
    /**
     * All view lookups happen once, when the holder is created, not on every bind.
     */
    private val mainImageIv: ImageView = itemView.findViewById(R.id.form_main_image_iv)
    private val favouriteIv: IconTextView = itemView.findViewById(R.id.form_favourite_iv)
    private val replyIv: IconTextView = itemView.findViewById(R.id.form_reply_iv)
    private val mainTitleTv: TextView = itemView.findViewById(R.id.form_main_title_tv)
    private val subTitleTv: TextView = itemView.findViewById(R.id.form_sub_title_tv)
    private val descriptionTv: TextView = itemView.findViewById(R.id.form_description_tv)
    private val dateTv: TextView = itemView.findViewById(R.id.form_date_tv)

    fun bind(formHead: FormHead) {
        mainTitleTv.text = formHead.title
        subTitleTv.text = formHead.subtitle
        descriptionTv.text = formHead.abstract

        // Turns e.g. 2021-03-05T14:00:00Z into 05.03.2021. A null result clears dateTv's
        // text.
        dateTv.text = EasysquareDateFormatter.convertStringDate(
            formHead.dateString,
            EasysquareDateFormatter.getSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"),
            EasysquareDateFormatter.getSimpleDateFormat("dd.MM.yyyy")
            ) ?: ""

        val images = formHead.images
        // Only images[0] is loaded; a null or empty list takes the placeholder branch.
        if (!images.isNullOrEmpty()) {
            visible(mainImageIv)
            ImageUtils.loadImageToImageView(
                images[0], mainImageIv, serviceId, ImageUtils.PLACEHOLDER_ID.PIN)
        } else {
            // On tablets the image view keeps its space and shows the pin placeholder; on other
            // devices it is hidden with gone.
            if (EasysquareApplication.getInstance().isTablet) {
                mainImageIv.setImageResource(R.drawable.placeholder_pin)
            } else {
                gone(mainImageIv)
            }
        }

        toggleVisibility(replyIv, formHead.isReplied)

        // isFavouriteState has three states: true shows a filled icon whose click notifies the
        // adapter, while false and null both hide the icon.
        formHead.isFavouriteState?.also {
            if (it) {
                visible(favouriteIv)
                favouriteIv.setIcon(AppConstants.FAVOURITE_ICON_FILLED)
                favouriteIv.setOnClickListener {
                    adapter.onItemFavouriteStateChanged(favouriteIv, formHead)
                }
            } else {
                gone(favouriteIv)
            }
        } ?: run { gone(favouriteIv) }

        // The lambda reads adapter.showOnlyQuickMarked when the row is clicked, not when bind
        // runs, so it sees the adapter's current flag.
        itemView.setOnClickListener {
            adapter.getmListener().onFormHeadClicked(formHead.id, adapter.showOnlyQuickMarked)
        }
    }
}
