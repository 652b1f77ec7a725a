/*
 * Declares the data-binding base type for fragment_form_list, whose views include text inputs
 * inside ExpandableLayouts, icon and text controls, separators, a SwipeRefreshLayout around a
 * RecyclerView and an empty-state box. It holds one final reference per view that has an ID, and a
 * concrete subclass fills these references through the protected constructor. Each static inflate
 * or bind overload without a component argument passes DataBindingUtil.getDefaultComponent() to
 * its deprecated twin. The twin hands the layout ID to ViewDataBinding, which inflates or binds
 * the layout and creates the binding object.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.ExpandableLayout;
import com.zenrivo.easysquare.util.widget.IconTextView;

public abstract class FragmentFormListBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnEmptyBoxBack;

  @NonNull
  public final ConstraintLayout clFormlistOffline;

  @NonNull
  public final ConstraintLayout clTabletToolbar;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final TextInputEditText customEtFormlistSearch;

  @NonNull
  public final TextInputEditText customEtFormlistSearchTablet;

  @NonNull
  public final IconTextView emptyBoxIcon;

  @NonNull
  public final TextInputEditText etFormlistSearch;

  @NonNull
  public final ExpandableLayout expandableSearch;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View expandableSeparator;

  @NonNull
  public final ExpandableLayout expandableTabletSearch;

  @NonNull
  public final IconTextView favouriteIv;

  @NonNull
  public final IconTextView favouriteTabletIv;

  @NonNull
  public final TextView favouriteTv;

  @NonNull
  public final MaterialButton filterButton;

  @NonNull
  public final IconTextView filterFavouriteButton;

  @NonNull
  public final FrameLayout flFormlistSearchseparator;

  @NonNull
  public final FrameLayout flFormlistTopseparator;

  @NonNull
  public final FrameLayout flOfflineSeparator;

  @NonNull
  public final LinearLayout llBoxempty;

  @NonNull
  public final IconTextView moreIv;

  @NonNull
  public final IconTextView offlineInfoIcon;

  @NonNull
  public final MaterialTextView offlineText;

  @NonNull
  public final RecyclerView rvFormlist;

  @NonNull
  public final IconTextView searchIv;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final IconTextView searchTabletIv;

  @NonNull
  public final IconTextView sortButton;

  @NonNull
  public final IconTextView sortIv;

  @NonNull
  public final IconTextView sortTabletIv;

  @NonNull
  public final TextView sortTv;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextInputLayout tilFormlistSearch;

  @NonNull
  public final TextInputLayout tilServiceLevelSearch;

  @NonNull
  public final TextInputLayout tilServiceLevelSearchTablet;

  @NonNull
  public final TextView tvBoxEmpty;

  @NonNull
  public final MaterialTextView tvFormlistCount;

  /**
   * Arguments are positional and must arrive in exactly this order. Many share a type, such as
   * IconTextView, TextInputEditText or ConstraintLayout, so swapping two of them still compiles
   * but wires the wrong view to a field. _localFieldCount sizes the set of field observers that
   * ViewDataBinding keeps.
   */
  protected FragmentFormListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnEmptyBoxBack, ConstraintLayout clFormlistOffline,
      ConstraintLayout clTabletToolbar, ConstraintLayout clToolbar,
      TextInputEditText customEtFormlistSearch, TextInputEditText customEtFormlistSearchTablet,
      IconTextView emptyBoxIcon, TextInputEditText etFormlistSearch,
      ExpandableLayout expandableSearch, View expandableSeparator,
      ExpandableLayout expandableTabletSearch, IconTextView favouriteIv,
      IconTextView favouriteTabletIv, TextView favouriteTv, MaterialButton filterButton,
      IconTextView filterFavouriteButton, FrameLayout flFormlistSearchseparator,
      FrameLayout flFormlistTopseparator, FrameLayout flOfflineSeparator,
      LinearLayout llBoxempty, IconTextView moreIv, IconTextView offlineInfoIcon,
      MaterialTextView offlineText, RecyclerView rvFormlist, IconTextView searchIv,
      LinearLayout searchLl, IconTextView searchTabletIv, IconTextView sortButton,
      IconTextView sortIv, IconTextView sortTabletIv, TextView sortTv,
      SwipeRefreshLayout swipeRefresh, TextInputLayout tilFormlistSearch,
      TextInputLayout tilServiceLevelSearch, TextInputLayout tilServiceLevelSearchTablet,
      TextView tvBoxEmpty, MaterialTextView tvFormlistCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEmptyBoxBack = btnEmptyBoxBack;
    this.clFormlistOffline = clFormlistOffline;
    this.clTabletToolbar = clTabletToolbar;
    this.clToolbar = clToolbar;
    this.customEtFormlistSearch = customEtFormlistSearch;
    this.customEtFormlistSearchTablet = customEtFormlistSearchTablet;
    this.emptyBoxIcon = emptyBoxIcon;
    this.etFormlistSearch = etFormlistSearch;
    this.expandableSearch = expandableSearch;
    this.expandableSeparator = expandableSeparator;
    this.expandableTabletSearch = expandableTabletSearch;
    this.favouriteIv = favouriteIv;
    this.favouriteTabletIv = favouriteTabletIv;
    this.favouriteTv = favouriteTv;
    this.filterButton = filterButton;
    this.filterFavouriteButton = filterFavouriteButton;
    this.flFormlistSearchseparator = flFormlistSearchseparator;
    this.flFormlistTopseparator = flFormlistTopseparator;
    this.flOfflineSeparator = flOfflineSeparator;
    this.llBoxempty = llBoxempty;
    this.moreIv = moreIv;
    this.offlineInfoIcon = offlineInfoIcon;
    this.offlineText = offlineText;
    this.rvFormlist = rvFormlist;
    this.searchIv = searchIv;
    this.searchLl = searchLl;
    this.searchTabletIv = searchTabletIv;
    this.sortButton = sortButton;
    this.sortIv = sortIv;
    this.sortTabletIv = sortTabletIv;
    this.sortTv = sortTv;
    this.swipeRefresh = swipeRefresh;
    this.tilFormlistSearch = tilFormlistSearch;
    this.tilServiceLevelSearch = tilServiceLevelSearch;
    this.tilServiceLevelSearchTablet = tilServiceLevelSearchTablet;
    this.tvBoxEmpty = tvBoxEmpty;
    this.tvFormlistCount = tvFormlistCount;
  }

  @NonNull
  public static FragmentFormListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component stays null unless DataBindingUtil.setDefaultComponent has been called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFormListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated layout is added to root. The binding comes back either
    // way.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_form_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFormListBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent and no attachment, so the root's XML layout parameters are not applied to any
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFormListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this binding type directly instead
    // of relying on inference.
    return ViewDataBinding.<FragmentFormListBinding>inflateInternal(inflater, R.layout.fragment_form_list, null, false, component);
  }

  /**
   * Binds a view that has already been inflated. The view must be the root of fragment_form_list,
   * because that layout ID drives the lookup.
   */
  public static FragmentFormListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFormListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns a ViewDataBinding. It holds because
    // the layout ID passed selects this layout's binding class.
    return (FragmentFormListBinding)bind(component, view, R.layout.fragment_form_list);
  }
}
