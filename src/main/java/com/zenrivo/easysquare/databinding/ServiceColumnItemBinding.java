/*
 * Wraps the service_column_item layout, whose entire tree is one RecyclerView, in a binding
 * object. The inflate overloads build the tree and hand its root to bind, which casts it and
 * stores it twice, so rootView and columnItem are the same instance.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;

public final class ServiceColumnItemBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView columnItem;

  private ServiceColumnItemBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView columnItem) {
    this.rootView = rootView;
    this.columnItem = columnItem;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceColumnItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceColumnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // while still returning the inflated root; a true attachToParent needs a non-null parent or
    // addView throws.
    View root = inflater.inflate(R.layout.service_column_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceColumnItemBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts and yield a binding whose non-null
    // fields hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView columnItem = (RecyclerView) rootView;

    return new ServiceColumnItemBinding((RecyclerView) rootView, columnItem);
  }
}
