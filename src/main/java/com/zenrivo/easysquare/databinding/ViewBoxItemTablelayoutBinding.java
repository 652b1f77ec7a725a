/*
 * Binds the view_box_item_tablelayout layout, a lone TableLayout. inflate builds it and bind casts
 * the root, exposing it both as the binding root and as rows, which are the same object.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;

public final class ViewBoxItemTablelayoutBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TableLayout rows;

  private ViewBoxItemTablelayoutBinding(@NonNull TableLayout rootView, @NonNull TableLayout rows) {
    this.rootView = rootView;
    this.rows = rows;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBoxItemTablelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBoxItemTablelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but no attach keeps parent's layout params and returns the TableLayout
    // itself; addView then attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_box_item_tablelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBoxItemTablelayoutBinding bind(@NonNull View rootView) {
    // This stops a null root here; the casts below would let null through into the fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TableLayout rows = (TableLayout) rootView;

    return new ViewBoxItemTablelayoutBinding((TableLayout) rootView, rows);
  }
}
