/*
 * Gives typed access to one attachment row from itemview_attachment: a RelativeLayout root with
 * type and delete icons, an info container, and text views for name, size, date and error. Callers
 * use an inflate overload or call bind on an existing view. bind looks up the seven children by ID
 * in field order and throws on the first one missing, so a returned binding never holds a null
 * view.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ItemviewAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EsqTextView fileDate;

  @NonNull
  public final IconTextView fileDeleteIcon;

  @NonNull
  public final EsqTextView fileError;

  @NonNull
  public final LinearLayout fileInfoContainer;

  @NonNull
  public final EsqTextView fileName;

  @NonNull
  public final EsqTextView fileSize;

  @NonNull
  public final IconTextView fileTypeIcon;

  private ItemviewAttachmentBinding(@NonNull RelativeLayout rootView,
      @NonNull EsqTextView fileDate, @NonNull IconTextView fileDeleteIcon,
      @NonNull EsqTextView fileError, @NonNull LinearLayout fileInfoContainer,
      @NonNull EsqTextView fileName, @NonNull EsqTextView fileSize,
      @NonNull IconTextView fileTypeIcon) {
    this.rootView = rootView;
    this.fileDate = fileDate;
    this.fileDeleteIcon = fileDeleteIcon;
    this.fileError = fileError;
    this.fileInfoContainer = fileInfoContainer;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.fileTypeIcon = fileTypeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the parent only supplies layout parameters. The addView
    // below attaches it only when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.itemview_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewAttachmentBinding bind(@NonNull View rootView) {
    // When the block is left early, id holds the ID of the view that was not found.
    int id;
    // Each step sets id before it searches, so when a break leaves the block, id is the ID that
    // failed. The code after the block turns that ID into a message.
    missingId: {
      id = R.id.file_date;
      // findChildViewById takes its return type from this variable. A view with this ID but
      // another class throws ClassCastException here instead of reaching the null check.
      EsqTextView fileDate = ViewBindings.findChildViewById(rootView, id);
      if (fileDate == null) {
        break missingId;
      }

      id = R.id.file_delete_icon;
      IconTextView fileDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileDeleteIcon == null) {
        break missingId;
      }

      id = R.id.file_error;
      EsqTextView fileError = ViewBindings.findChildViewById(rootView, id);
      if (fileError == null) {
        break missingId;
      }

      id = R.id.file_info_container;
      LinearLayout fileInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoContainer == null) {
        break missingId;
      }

      id = R.id.file_name;
      EsqTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_size;
      EsqTextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.file_type_icon;
      IconTextView fileTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeIcon == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. This is checked only after all seven children were
      // found.
      return new ItemviewAttachmentBinding((RelativeLayout) rootView, fileDate, fileDeleteIcon,
          fileError, fileInfoContainer, fileName, fileSize, fileTypeIcon);
    }
    // Example: with file_date and file_delete_icon found but no file_error, id stays
    // R.id.file_error. The exception then reads "Missing required view with ID: " followed by the
    // full resource name ending in id/file_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
