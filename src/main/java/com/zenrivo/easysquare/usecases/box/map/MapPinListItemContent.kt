/*
 * Renders one row of a pin list at a given index by delegating to the sheet's ListEntry
 * composable. A gray divider follows every pin except the last one, and a null entry renders
 * nothing at all.
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class MapPinListItemContent(private val items: List<FormPin?>, private val sheet: MapBottomSheet) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
            val entry = items[index]
            if (entry != null) {
                sheet.ListEntry(entry)
                // no divider after the last pin
                if (index<sheet.formPinList.lastIndex) Divider(color = Color.Gray,  thickness = 0.5.dp)
            }
    }
}
