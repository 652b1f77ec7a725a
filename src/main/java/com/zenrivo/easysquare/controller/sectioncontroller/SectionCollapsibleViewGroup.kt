/*
 * Renders one form section as a collapsible card whose fields sit in a 12-column grid. initView
 * binds the header widgets and filters the section's sub-elements into the parallel lists
 * fieldList and spanList, plus two UUID lists that mark which fields get a top or left separator.
 * These lists feed the RecyclerView adapter, the span lookup and the divider decorations. Header
 * taps, add/remove icons and the delete dialog are passed to the presenter, which calls back
 * through methods such as expand, collapse and updateSubtitleView. setModelData must run before
 * createPresenter or initView, because both read the lateinit modelData.
 */
package com.zenrivo.easysquare.controller.sectioncontroller

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.controller.EsqFieldViewGroup
import com.zenrivo.easysquare.controller.ExpandableLayout
import com.zenrivo.easysquare.controller.common.CustomizableDivider
import com.zenrivo.easysquare.controller.common.FormElementControllerFactory
import com.zenrivo.easysquare.data.BaseElement
import com.zenrivo.easysquare.data.forms.CheckBoxField
import com.zenrivo.easysquare.data.forms.Field
import com.zenrivo.easysquare.data.forms.Section
import com.zenrivo.easysquare.data.forms.SignatureField
import com.zenrivo.easysquare.util.extension.visible
import com.zenrivo.easysquare.util.widget.IconTextView

class SectionCollapsibleViewGroup : EsqFieldViewGroup<SectionCollapsibleView, SectionCollapsiblePresenter>, SectionCollapsibleView {

    /**
     * Index-aligned with fieldList, one entry per shown field. A value of 0 marks a field without
     * a span, and the span lookup later turns it into a full row of 12.
     */
    private val spanList = mutableListOf<Int>()
    /**
     * Holds the UUIDs of fields that get a top separator; it is passed to CustomizableDivider with
     * mode 0, while the left list uses mode 1.
     */
    private val topSeparatorList = ArrayList<String>()
    private val leftSeparatorList = ArrayList<String>()
    private val fieldList = ArrayList<Field>()
    private lateinit var modelData: Section
    override fun setModelData(modelData: BaseElement) {
        // Any element that is not a Section makes this cast throw ClassCastException.
        this.modelData = modelData as Section
    }
    override fun createPresenter(): SectionCollapsiblePresenter {
        // The presenter is built only once and then reused; building it needs modelData to be set
        // already.
        if (presenter == null) {
            presenter = SectionCollapsiblePresenter(modelData, sessionId)
        }
        return presenter
    }

    private lateinit var collapsibleView: ExpandableLayout
    private lateinit var clickableView: LinearLayout
    private lateinit var toggleView: IconTextView
    private lateinit var titleTv: TextView
    private lateinit var subTitleTv: TextView
    private lateinit var inflatedView: RecyclerView
    private lateinit var addView: IconTextView
    private lateinit var removeView: IconTextView
    private lateinit var cardView: CardView
    private lateinit var headerDivider: View

    private lateinit var adapter: SectionRecyclerViewAdapter
    private lateinit var viewFactory: FormElementControllerFactory

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun updateErrorState(hasError: Boolean) {
    }

    override fun collapse() {
        collapsibleView.collapse(true)
    }

    override fun expand() {
        collapsibleView.expand(true)
    }

    override fun initViewFactory() {
        viewFactory = FormElementControllerFactory(context)
    }

    override fun updateSubtitleView(subTitle: String) {
        // An empty subtitle leaves the view as it is, so a subtitle that was shown before stays
        // visible.
        if(subTitle.isNotEmpty()) {
            subTitleTv.visible()
            subTitleTv.text = subTitle
        }
    }

    override fun showCollapsibleLayout() {
        // Unlike expand(), this sets the "less" icon itself and passes false to expand.
        toggleView.setIcon(resources.getString(R.string.services_iconless))
        collapsibleView.expand(false)
    }

    override fun showDeleteConfirmationDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.section_deletetitle))
        builder.setMessage(resources.getString(R.string.section_deletetext))
        // Only the positive button acts, by asking the presenter to remove the section; the
        // negative button just closes the dialog.
        builder.setPositiveButton(resources.getString(R.string.choice_menutitledelete)) { _, _ -> presenter.removeSection() }
        builder.setNegativeButton(resources.getString(R.string.signature_cancel)) { _, _ -> }
        val alertDialog = builder.create()
        alertDialog.show()
        // This is called after show(), so a tap outside does not dismiss the dialog; only the
        // buttons or back can close it.
        alertDialog.setCanceledOnTouchOutside(false)
    }

    override fun initAddIcon(isCopyable: Boolean) {
        if (isCopyable) {
            addView.visible()
            addView.setOnClickListener{
                // Taps are ignored while the view is disabled, and focus is cleared before the
                // presenter is told.
                if(isEnabled) {
                    removeFocusFromAllViews()
                    presenter.addCopyableSectionButtonPressed()
                }
            }
        }
    }

    override fun initRemoveIcon(isCopy: Boolean) {
        if (isCopy) {
            removeView.visible()
            removeView.setOnClickListener{
                if(isEnabled) {
                    removeFocusFromAllViews()
                    presenter.removeCopyableSectionButtonPressed()
                }
            }
        }
    }

    override fun updateEditableState(isEditable: Boolean) {
        super.updateEditableState(isEditable)
        // Only the locked colour is applied here; when editable is true again, the colours come
        // from updateRequiredState.
        if (!isEditable) {
            addView.setTextColor(ContextCompat.getColor(context, R.color.colorFormElementLockedFont))
            removeView.setTextColor(ContextCompat.getColor(context, R.color.colorFormElementLockedFont))
        }
    }

    override fun updateRequiredState(isRequired: Boolean) {
        super.updateRequiredState(isRequired)
        titleTv.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        val color: Int
        if (isRequired) {
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.colorRedDarkBackground))
            color = ContextCompat.getColor(context, R.color.colorRedDarkBackground)
        } else {
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.black))
            color = ContextCompat.getColor(context, R.color.colorPrimary)
        }
        // The add and remove icons are recoloured only for editable models, so the locked colour
        // set in updateEditableState is kept.
        if (modelData.isEditable) {
            addView.setTextColor(color)
            removeView.setTextColor(color)
        }
        toggleView.setTextColor(color)
    }

    override fun hideBorder() {
        cardView.cardElevation = 0.0f

        // This cast requires clickableView's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        val params = clickableView.layoutParams as FrameLayout.LayoutParams
        params.marginStart = 0
        params.marginEnd = 0
        clickableView.layoutParams = params

        headerDivider.visibility = View.GONE

    }

    override fun hideToggleIcon() {
        toggleView.visibility = View.GONE
    }

    override fun onTouchExecuteMainTask() {
    }

    override fun initView() {
        super.initView()

        titleTv = findViewById(R.id.title_text)
        toggleView = findViewById(R.id.icon_toggle)
        clickableView = findViewById(R.id.holder_ll)
        subTitleTv = findViewById(R.id.subtitle_text)
        inflatedView = findViewById(R.id.inflated_rv)
        addView = findViewById(R.id.copyable_icon_add)
        removeView = findViewById(R.id.copyable_icon_remove)
        collapsibleView = findViewById(R.id.collapsible_layout)
        cardView = findViewById(R.id.collapsible_cv)
        headerDivider = findViewById(R.id.header_devider)

        // collapsing and expanding are the expansion states that switch the toggle icon
        collapsibleView.setOnExpansionUpdateListener { _, state ->
            when (state) {
                ExpandableLayout.COLLAPSING ->
                    toggleView.setIcon(resources.getString(R.string.services_iconmore))
                ExpandableLayout.EXPANDING ->
                    toggleView.setIcon(resources.getString(R.string.services_iconless))
            }
        }
        // The lists are cleared so that a repeated initView rebuilds them rather than appending
        // duplicates.
        leftSeparatorList.clear()
        topSeparatorList.clear()
        fieldList.clear()
        spanList.clear()

        for ((index, field) in modelData.subElements.withIndex()) {
            // Because && binds tighter than ||, a field is kept if it is visible, or if it is
            // hidden, auto-locked and is a CheckBoxField or SignatureField.
            if (field.isVisible || !field.isVisible && field.isAutoLock
                    && (field is CheckBoxField || field is SignatureField)) {
                if (field.hasTopSeparator()) {
                    topSeparatorList.add(field.getUuid());
                } else {
                    // always show the top separator at the top
                    if ((index == 0) && modelData.hasTopSeparator()) {
                        topSeparatorList.add(field.getUuid())
                    }
                }
                if (field.hasLeftSeparator()) {
                    leftSeparatorList.add(field.getUuid())
                }
                // A null span is stored as 0 so that spanList stays index-aligned with fieldList.
                spanList.add( if(field.span == null) {
                    0
                }else{
                    field.getSpan(EasysquareApplication.getInstance().isTablet())
                })
                fieldList.add(field)
            }
        }

        val context = inflatedView.context
        val divider = CustomizableDivider(context, topSeparatorList, 0)
        val vertDivider = CustomizableDivider(context, leftSeparatorList, 1)
        // Old decorations are removed first, so calling initView again does not stack duplicate
        // dividers.
        while (inflatedView.itemDecorationCount > 0) {
            inflatedView.removeItemDecorationAt(0)
        }
        inflatedView.addItemDecoration(divider)
        inflatedView.addItemDecoration(vertDivider)
        // An existing GridLayoutManager is kept. Its lookup reads the same spanList instance,
        // which was refilled in place above.
        if (inflatedView.layoutManager !is GridLayoutManager) {
            val layoutManager = GridLayoutManager(this.context, 12)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    var span =  if (position < spanList.size) {
                        spanList[position]
                    } else {
                        12
                    }

                    // Example: a span of 6 gives a half-width cell. A span of 0 (null), a negative
                    // span or one of 12 or more becomes 12, a full row. Positions past the list
                    // also get 12.
                    if ( span <= 0 || span >= 12) {
                        //set default span
                        span = 12
                    }
                    return span
                }
            }
            inflatedView.layoutManager = layoutManager
        }
        // The adapter receives the same mutable list instances that were filled above, so it sees
        // what this method built.
        adapter = SectionRecyclerViewAdapter(fieldList, spanList, viewFactory)
        inflatedView.adapter = adapter

        // A header tap only notifies the presenter. Whether the section collapses or expands is
        // decided there and sent back through collapse() or expand().
        clickableView.setOnClickListener {
            presenter.toggle()
        }
    }

}
