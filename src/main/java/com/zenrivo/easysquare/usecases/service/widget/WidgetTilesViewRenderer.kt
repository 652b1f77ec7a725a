/*
 * Fills a WidgetTilesHolder from a ServiceItem's widget data. It colours and shows the header
 * icon, sets the title and the more label, and then copies up to three tile entries into the
 * holder's tile views. For each tile it assigns the view's properties first and then calls
 * showTile or showEmptyTile, because the tile reads those properties only inside those calls. The
 * activity passed in serves as the Context for colour and text resources and for colour parsing.
 */
package com.zenrivo.easysquare.usecases.service.widget

import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.core.content.ContextCompat
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.data.service.ServiceItem
import com.zenrivo.easysquare.data.service.WidgetIcon
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity
import com.zenrivo.easysquare.util.Utils

class WidgetTilesViewRenderer(val context: StaggeredServicesActivity) {
    fun bindView(model: ServiceItem, holder: WidgetTilesHolder) {
        val widgetData = model.widgetData
        // An item without widget data leaves the holder as it was, including any values from an
        // item it showed before it was reused.
        if(widgetData != null) {
            // color_on_surface is used directly when iconColor is null, and is passed as
            // parseColor's third argument when it is not; for example, a null iconColor gives the
            // on-surface colour without calling parseColor.
            val iconColor: Int =
                if (model.iconColor != null) Utils.parseColor(
                    context, model.iconColor,
                    ContextCompat.getColor(context, R.color.color_on_surface)
                ) else ContextCompat.getColor(context, R.color.color_on_surface)
            // Holder and model are stored under separate tag keys on the item view, so anything
            // that holds only that view can reach both.
            holder.itemView.setTag(R.string.tag_holder, holder)
            holder.itemView.setTag(R.string.tag_model, model)
            holder.widgetIcon?.visibility = if (model.iconName != null) VISIBLE else GONE
            holder.widgetIcon?.setIcon(model.iconName ?: "")
            holder.widgetIcon?.setTextColor(iconColor)
            // A null title turns INVISIBLE and keeps its space in the header, whereas a null icon
            // name collapses the icon with GONE.
            holder.widgetTitle?.visibility = if (widgetData.title != null) VISIBLE else INVISIBLE
            holder.widgetTitle?.text = widgetData.title ?: ""
            holder.widgetMore?.visibility = VISIBLE
            holder.widgetMore?.text = context.getText(R.string.widget_tiles_more)
            // Tile entries 0, 1 and 2 are read; a missing entry or a null field becomes an empty
            // string or icon.
            holder.widgetFirstTileView?.apply { title = widgetData.tiles.widgetTiles.getOrNull(0)?.title ?: "" }
            holder.widgetFirstTileView?.apply { consumptionValue = widgetData.tiles.widgetTiles.getOrNull(0)?.value ?: "" }
            holder.widgetFirstTileView?.apply { consumptionUnit = widgetData.tiles.widgetTiles.getOrNull(0)?.unit ?: "" }
            holder.widgetFirstTileView?.apply { subTitle = widgetData.tiles.widgetTiles.getOrNull(0)?.subtitle ?: "" }
            holder.widgetFirstTileView?.apply {
                icon = widgetData.tiles.widgetTiles.getOrNull(0)?.icon ?: WidgetIcon()
            }
            // Only the exact string "value" selects the value layout; any other style, a null
            // style or a missing entry falls through to showEmptyTile.
            if("value" == widgetData.tiles.widgetTiles.getOrNull(0)?.style){
                holder.widgetFirstTileView?.showTile()
            }else{
                holder.widgetFirstTileView?.showEmptyTile()
            }
            holder.widgetSecondTileView?.apply { title = widgetData.tiles.widgetTiles.getOrNull(1)?.title ?: "" }
            holder.widgetSecondTileView?.apply { consumptionValue = widgetData.tiles.widgetTiles.getOrNull(1)?.value ?: "" }
            holder.widgetSecondTileView?.apply { consumptionUnit = widgetData.tiles.widgetTiles.getOrNull(1)?.unit ?: "" }
            holder.widgetSecondTileView?.apply { subTitle = widgetData.tiles.widgetTiles.getOrNull(1)?.subtitle ?: "" }
            holder.widgetSecondTileView?.apply {
                icon = widgetData.tiles.widgetTiles.getOrNull(1)?.icon ?: WidgetIcon()
            }
            if("value" == widgetData.tiles.widgetTiles.getOrNull(1)?.style){
                holder.widgetSecondTileView?.showTile()
            }else{
                holder.widgetSecondTileView?.showEmptyTile()
            }

            holder.widgetThirdTileView?.apply { title = widgetData.tiles.widgetTiles.getOrNull(2)?.title ?: "" }
            holder.widgetThirdTileView?.apply { consumptionValue = widgetData.tiles.widgetTiles.getOrNull(2)?.value ?: "" }
            holder.widgetThirdTileView?.apply { consumptionUnit = widgetData.tiles.widgetTiles.getOrNull(2)?.unit ?: "" }
            holder.widgetThirdTileView?.apply { subTitle = widgetData.tiles.widgetTiles.getOrNull(2)?.subtitle ?: "" }
            holder.widgetThirdTileView?.apply {
                icon = widgetData.tiles.widgetTiles.getOrNull(2)?.icon ?: WidgetIcon()
            }
            // Example: with only two entries, getOrNull(2) is null, so this comparison fails and
            // the third tile shows just an empty subtitle.
            if("value" == widgetData.tiles.widgetTiles.getOrNull(2)?.style){
                holder.widgetThirdTileView?.showTile()
            }else{
                holder.widgetThirdTileView?.showEmptyTile()
            }

        }
    }
}
