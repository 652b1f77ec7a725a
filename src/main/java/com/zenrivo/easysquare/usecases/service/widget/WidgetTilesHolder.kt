/*
 * Holds one tiles-widget list item: it binds the item layout once and keeps its card, header icon,
 * title, more label and three tile views in fields, so the renderer can fill them on each bind
 * without looking them up again.
 */
package com.zenrivo.easysquare.usecases.service.widget

import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.zenrivo.easysquare.databinding.ServiceTileswidgetBinding
import com.zenrivo.easysquare.util.widget.IconTextView

class WidgetTilesHolder(itemView: View, serviceItemClickListener: View.OnClickListener) :
    RecyclerView.ViewHolder(itemView) {
    var widgetCard: CardView? = null
    var widgetIcon: IconTextView? = null
    var widgetTitle: MaterialTextView? = null
    var widgetMore: MaterialTextView? = null
    var topSeparator: Guideline? = null

    private var binding: ServiceTileswidgetBinding
    var widgetFirstTileView: WidgetTileView? = null
    var widgetSecondTileView: WidgetTileView? = null
    var widgetThirdTileView: WidgetTileView? = null

    init {
        // The listener is attached to the whole item view, which the renderer also tags with this
        // holder and its model on every bind.
        itemView.setOnClickListener(serviceItemClickListener)
        binding = ServiceTileswidgetBinding.bind(itemView)
        widgetCard = binding.widgetTilesCard
        widgetIcon = binding.widgetTilesIcon
        widgetTitle = binding.widgetTilesTitle
        widgetMore = binding.widgetTilesMore
        widgetFirstTileView = binding.widgetTilesFirstTile
        widgetSecondTileView = binding.widgetTilesSecondTile
        widgetThirdTileView = binding.widgetTilesThirdTile
    }

}
