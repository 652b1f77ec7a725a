/*
 * Concrete binding for fragment_form_list with no variables or observed fields. It only collects
 * the layout's views and keeps the dirty-flag bookkeeping that ViewDataBinding expects. A static
 * table maps each view ID to a slot in an array, and mapBindings fills that array from the view
 * tree. The private constructor reads the slots back, casts each one and passes them, in parameter
 * order, to the abstract constructor. After wiring, invalidateAll marks the binding dirty and
 * requests a rebind, and executeBindings then only clears the flag.
 */
package com.zenrivo.easysquare.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrivo.easysquare.R;

public class FragmentFormListBindingImpl extends FragmentFormListBinding  {

    /**
     * Null because no included layouts need bindings of their own.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ID to array index. Index 0 is left for the root, so the 37 entries use slots 1 to
     * 37.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_formlist_offline, 1);
        sViewsWithIds.put(R.id.offline_info_icon, 2);
        sViewsWithIds.put(R.id.offline_text, 3);
        sViewsWithIds.put(R.id.fl_offline_separator, 4);
        sViewsWithIds.put(R.id.til_formlist_search, 5);
        sViewsWithIds.put(R.id.et_formlist_search, 6);
        sViewsWithIds.put(R.id.filter_button, 7);
        sViewsWithIds.put(R.id.fl_formlist_searchseparator, 8);
        sViewsWithIds.put(R.id.tv_formlist_count, 9);
        sViewsWithIds.put(R.id.sort_button, 10);
        sViewsWithIds.put(R.id.filter_favourite_button, 11);
        sViewsWithIds.put(R.id.fl_formlist_topseparator, 12);
        sViewsWithIds.put(R.id.cl_toolbar, 13);
        sViewsWithIds.put(R.id.search_ll, 14);
        sViewsWithIds.put(R.id.search_iv, 15);
        sViewsWithIds.put(R.id.tilServiceLevelSearch, 16);
        sViewsWithIds.put(R.id.custom_et_formlist_search, 17);
        sViewsWithIds.put(R.id.more_iv, 18);
        sViewsWithIds.put(R.id.expandable_search, 19);
        sViewsWithIds.put(R.id.sort_iv, 20);
        sViewsWithIds.put(R.id.sort_tv, 21);
        sViewsWithIds.put(R.id.expandable_separator, 22);
        sViewsWithIds.put(R.id.favourite_iv, 23);
        sViewsWithIds.put(R.id.favourite_tv, 24);
        sViewsWithIds.put(R.id.cl_tablet_toolbar, 25);
        sViewsWithIds.put(R.id.search_tablet_iv, 26);
        sViewsWithIds.put(R.id.expandable_tablet_search, 27);
        sViewsWithIds.put(R.id.tilServiceLevelSearchTablet, 28);
        sViewsWithIds.put(R.id.custom_et_formlist_search_tablet, 29);
        sViewsWithIds.put(R.id.sort_tablet_iv, 30);
        sViewsWithIds.put(R.id.favourite_tablet_iv, 31);
        sViewsWithIds.put(R.id.swipe_refresh, 32);
        sViewsWithIds.put(R.id.rv_formlist, 33);
        sViewsWithIds.put(R.id.ll_boxempty, 34);
        sViewsWithIds.put(R.id.emptyBoxIcon, 35);
        sViewsWithIds.put(R.id.tv_boxEmpty, 36);
        sViewsWithIds.put(R.id.btn_emptyBox_back, 37);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentFormListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the array size: slot 0 for the root plus slots 1 to 37 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentFormListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, meaning nothing is observed. Each cast reads the slot
        // that sViewsWithIds gave the ID. For example, bindings[37] is btn_emptyBox_back, and it
        // comes first because btnEmptyBoxBack is the first parameter.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[29]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[35]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.zenrivo.easysquare.controller.ExpandableLayout) bindings[19]
            , (android.view.View) bindings[22]
            , (com.zenrivo.easysquare.controller.ExpandableLayout) bindings[27]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[23]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[31]
            , (android.widget.TextView) bindings[24]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[11]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[34]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[18]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[33]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[26]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[10]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[20]
            , (com.zenrivo.easysquare.util.widget.IconTextView) bindings[30]
            , (android.widget.TextView) bindings[21]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[32]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[28]
            , (android.widget.TextView) bindings[36]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            );
        // Slot 0 holds the root view, which for this layout is a ConstraintLayout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // After the plain tag is cleared above, setRootTag stores this binding on the root so that
        // it can later be found from the view.
        setRootTag(root);
        // Runs last, so the first bind is requested only after every field has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is only read and written under this object's lock, which invalidateAll,
        // hasPendingBindings and executeBindings share.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while mDirtyFlags is nonzero. After construction it stays true until
        // executeBindings has run.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever acted on.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, binding comes down to clearing the dirty flag, which
        // turns hasPendingBindings false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
