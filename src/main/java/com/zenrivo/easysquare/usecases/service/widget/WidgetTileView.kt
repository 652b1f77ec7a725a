/*
 * Renders one tile by inflating widget_tile into itself, in one of two looks: a value layout or a
 * subtitle-only layout. Callers first assign the text and icon properties, which touch no view,
 * and then call showTile or showEmptyTile to copy them into the bound views. Each of these two
 * methods sets the visibility of all five child views and the subtitle line limit. So either call
 * fully defines the tile, whatever state a reused view held before.
 */
package com.zenrivo.easysquare.usecases.service.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.data.service.WidgetIcon
import com.zenrivo.easysquare.databinding.WidgetTileBinding
import com.zenrivo.easysquare.util.Utils

class WidgetTileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Inflating with attachToRoot true puts the layout's views under this ConstraintLayout, and
     * bind then finds them in the returned root.
     */
    private var binding: WidgetTileBinding = WidgetTileBinding.bind(
        LayoutInflater.from(context).inflate(
            R.layout.widget_tile,
            this,
            true
        )
    )

    var consumptionValue: String = ""
    var consumptionUnit: String = ""
    var subTitle: String = ""
    var title: String = ""
    var style: String = ""
    var icon: WidgetIcon = WidgetIcon()

    /**
     * This runs while subTitle is still empty, so a new tile starts with a blank subtitle and
     * every other part hidden.
     */
    init {
        showEmptyTile()
    }

    fun showEmptyTile() {
        binding.widgetTileTitle.visibility = GONE
        binding.widgetTileIcon.visibility = GONE
        binding.widgetTileValue.visibility = GONE
        binding.widgetTileUnit.visibility = GONE
        binding.widgetTileSubtitle.visibility = VISIBLE
        binding.widgetTileSubtitle.text = subTitle
        // The empty look allows six subtitle lines, while showTile cuts it back to two, so each
        // method has to set this limit itself.
        binding.widgetTileSubtitle.maxLines = 6
    }

    fun showTile() {
        binding.widgetTileSubtitle.maxLines = 2
        if (subTitle.isEmpty()) {
            binding.widgetTileSubtitle.visibility = GONE
        } else {
            binding.widgetTileSubtitle.visibility = VISIBLE
            binding.widgetTileSubtitle.text = subTitle
        }
        binding.widgetTileTitle.visibility = VISIBLE
        binding.widgetTileTitle.text = title
        binding.widgetTileUnit.visibility = VISIBLE
        binding.widgetTileUnit.text = consumptionUnit
        binding.widgetTileValue.visibility = VISIBLE
        binding.widgetTileValue.text = consumptionValue
        if (icon.iconName.isNotEmpty()) {
            binding.widgetTileIcon.visibility = VISIBLE
            binding.widgetTileIcon.setIcon(icon.iconName)
            binding.widgetTileIcon.setTextColor(-0x1)
            // mutate separates this background from the state shared by other views that use the
            // same drawable resource, so the tint below colours only this tile's icon.
            val d: Drawable? = binding.widgetTileIcon.background
            d?.mutate()
            val color: Int = Utils.parseColor(context,icon.bgColor,0)
            d?.setTint(color)
            d?.let {
                binding.widgetTileIcon.background = it
            }
        }else{
            binding.widgetTileIcon.visibility = GONE
        }

    }

}
