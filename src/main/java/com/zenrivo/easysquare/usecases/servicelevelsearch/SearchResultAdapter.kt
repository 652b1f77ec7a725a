/*
 * Feeds a list-backed view from a fixed list of SearchResult items, writing each item's type and
 * title into two text views of a row. A new row is inflated only when no recycled view is given;
 * otherwise the recycled one is re-bound. The filter returns the whole list unchanged, so
 * filtering never narrows the rows.
 */
package com.zenrivo.easysquare.usecases.servicelevelsearch

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.databinding.ItemSlsSearchResultBinding

import timber.log.Timber

class SearchResultAdapter(val context: Context, val data: List<SearchResult>) : BaseAdapter(), Filterable {
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * Positions double as ids, so ids stay stable only while the list is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds only the binding of the most recently inflated row; recycled rows get their own local
     * binding.
     */
    private lateinit var binding: ItemSlsSearchResultBinding

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (convertView == null) {
            try {
                // view not initialized => do it
                val inflater = (context as Activity).layoutInflater
                // attachToRoot is false because the list view adds the returned row to the parent
                // itself.
                val newView = inflater.inflate(R.layout.item_sls_search_result, parent, false)
                binding = ItemSlsSearchResultBinding.bind(newView)

                binding.txtSearchType.text = data[position].cType
                binding.txtSearchTitle.text = data[position].cTitle

                return newView
            }
            catch (e: Exception) {
                Timber.e("Got no view for search result item on position %s", position)
            }
        }
        else {
            // recycled view => show the texts of this position
            val recycledBinding = ItemSlsSearchResultBinding.bind(convertView)
            recycledBinding.txtSearchType.text = data[position].cType
            recycledBinding.txtSearchTitle.text = data[position].cTitle
        }
        return convertView!!
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                notifyDataSetChanged()
            }

            /**
             * The constraint is ignored: typing "abc" still yields all items.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                results.values = data
                return results
            }
        }
    }
}
