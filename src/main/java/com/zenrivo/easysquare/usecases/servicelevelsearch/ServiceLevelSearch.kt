/*
 * Provides a search field that sends the typed text to the current account's search request, shows
 * the hits in its dropdown, and opens the picked hit through a navigation intent. Hits and their
 * links are kept in two parallel lists filled by the request callback, then handed to a fresh
 * adapter. Two flags track a running request and its cancellation by focus loss. While a request
 * runs, the start icon is a spinner, and it returns to the tinted search icon afterwards.
 */
package com.zenrivo.easysquare.usecases.servicelevelsearch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.getDrawableOrThrow

import com.zenrivo.easysquare.ESQCallback
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.data.SearchListResponse
import com.zenrivo.easysquare.databinding.ViewServiceLevelSearchBinding
import com.zenrivo.easysquare.user.ESQAccountManager
import com.zenrivo.easysquare.util.ESQLinkUtil
import com.zenrivo.easysquare.util.Utils

class ServiceLevelSearch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {
    private lateinit var binding: ViewServiceLevelSearchBinding

    /**
     * results[i] and targets[i] describe the same hit; message-only rows have no matching target.
     */
    private var results: MutableList<SearchResult> = ArrayList()
    private var targets: MutableList<String> = ArrayList()

    /**
     * Query text for the next search, kept current by the text watcher and also set on the search
     * key.
     */
    private var lastInput = ""

    private var operationRunning = false
    /**
     * Set when focus is lost during a request, so the late response restores the icon but shows no
     * dropdown.
     */
    private var operationCanceled = false

    init {
        binding = ViewServiceLevelSearchBinding.bind(LayoutInflater.from(context)
                .inflate(R.layout.view_service_level_search, this, true))

        operationRunning = false
        operationCanceled = false

        // The resource flag wins: when it is false, the layout stays hidden here and in hideView.
        if (!context.resources.getBoolean(R.bool.hasServiceLevelSearch)) {
            binding.serviceLevelSearchLayout.visibility = GONE
        }

        binding.resultDropDown.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                    !operationRunning) {
                lastInput = binding.resultDropDown.text.toString()
                Utils.closeKeyboard(context as Activity)
                // Focus is dropped before searchForResults sets operationRunning, so this focus
                // change does not count as a cancel.
                clearFocus()
                // set a progress bar
                binding.tilServiceLevelSearch.setStartIconDrawable(getProgressBarDrawable(context))
                // search for the input text
                searchForResults()
                true
            }
            else {
                false
            }
        }
        binding.resultDropDown.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                lastInput = s.toString()
            }
        })
        binding.resultDropDown.setOnItemClickListener { _, _, i, _ ->
            jumpToItem(i)
            // clear the input
            binding.resultDropDown.text.clear()
        }
        binding.tilServiceLevelSearch.setOnFocusChangeListener { _, hasFocus ->
            if (operationRunning && !hasFocus) {
                // Losing focus mid-request restores the search icon at once; setResultList later
                // sees the flag and skips the dropdown.
                operationCanceled = true
                binding.tilServiceLevelSearch.startIconDrawable = searchIcon
            }
        }
    }

    fun hideView(hidden: Boolean) {
        binding.serviceLevelSearchLayout.visibility = if (hidden || !context.resources.getBoolean(R.bool.hasServiceLevelSearch)) {
            GONE
        }
        else {
            VISIBLE
        }
    }

    private fun searchForResults() {
        // Both lists are emptied first so indexes from a previous search cannot carry into this
        // one.
        results.clear()
        targets.clear()

        val cb = object: ESQCallback<SearchListResponse?>() {
            override fun onResponse(response: SearchListResponse?) {
                if (response != null) {
                    for (hit in response.hits.hits) {
                        // The title is stored with a leading " - ", and each hit also appends its
                        // link, so both lists stay the same length.
                        results.add(SearchResult(
                                hit.source.cType,
                                " - " + hit.source.cTitle
                        ))
                        // add the link, which is required for jumping
                        targets.add(hit.source.mLink)
                    }
                }
                // Zero hits, or a null response, leave one message row with an empty title and no
                // target, so picking it does nothing in jumpToItem.
                if (results.size == 0) {
                    val msg = context.resources.getString(R.string.search_no_result_text)
                    results.add(SearchResult(msg, ""))
                }
                setResultList()
            }

            override fun onFailure(errorMessage: String?) {
                // With a null message nothing is added, and an empty adapter is set.
                if (errorMessage != null) {
                    val msg = context.resources.getString(R.string.search_timeout_text)
                    results.add(SearchResult(msg, ""))
                }
                setResultList()
            }
        }

        // Without a current account no request is sent, and operationRunning stays false.
        ESQAccountManager.getInstance().currentAccount?.let {
            operationRunning = true
            ESQAccountManager.getInstance().requestSearch(
                    it,
                    lastInput,
                    cb)
        }
    }

    private fun getProgressBarDrawable(context: Context): Drawable {
        // get a drawable for the progress bar
        val typedValue = TypedValue()
        // With resolveRefs false, typedValue.data holds the style reference itself, and the next
        // call reads indeterminateDrawable from that style.
        context.theme.resolveAttribute(android.R.attr.progressBarStyleSmall, typedValue, false)
        val attributes = context.obtainStyledAttributes(typedValue.data, intArrayOf(android.R.attr.indeterminateDrawable))
        val progressBarDrawable = attributes.getDrawableOrThrow(0)
        attributes.recycle()
        // try to run the drawable
        val animatable = progressBarDrawable as? Animatable
        // Started here so the spinner animates once it is set as the start icon; a drawable that
        // is not animatable is returned as is.
        animatable?.start()

        return progressBarDrawable
    }

    private fun jumpToItem(position: Int) {
        // Guards the message-only list, where a click at position 0 would index an empty targets
        // list.
        if (targets.size == 0)
            return

        // get the navigation intent
        val relatedLink = targets[position]
        // A null intent is ignored, so the click only clears the input.
        val intent: Intent? = ESQLinkUtil.getNavigationIntent(relatedLink, null)
        // start the inner navigation
        if (intent != null) {
            context.startActivity(intent)
        }
    }

    fun setResultList() {
        // Runs for both success and failure, so the spinner is replaced by the search icon
        // whenever a response arrives.
        binding.tilServiceLevelSearch.startIconDrawable = searchIcon

        if (!operationCanceled) {
            binding.resultDropDown.setAdapter(SearchResultAdapter(
                    context,
                    results))
            binding.resultDropDown.showDropDown()
        }

        // Both flags reset here, so the next search key press can start a new request.
        operationRunning = false
        operationCanceled = false
    }

    private val searchIcon: Drawable?
        get() {
            // A fresh drawable is loaded and tinted on every read, for both the focus-cancel path
            // and setResultList.
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_search_white)
            // change color
            icon?.setTint(context.getColor(R.color.color_primary))
            return icon
        }
}
