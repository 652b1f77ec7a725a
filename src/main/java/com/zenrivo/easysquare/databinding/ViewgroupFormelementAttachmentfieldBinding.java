/*
 * Binds the viewgroup_formelement_attachmentfield layout, whose root is an
 * AttachmentFieldViewGroup. Its descendants include a title, a lock icon, a divider, a file
 * RecyclerView, an invalid-message text and an included tooltip container. inflate builds the tree
 * and bind finds each child by id, throwing with the first missing id's name. The tooltip
 * container is wrapped in its own IncludeTooltipButtonBinding, so its inner views are reached
 * through that nested binding.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.attachmentcontroller.AttachmentFieldViewGroup;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ViewgroupFormelementAttachmentfieldBinding implements ViewBinding {
  @NonNull
  private final AttachmentFieldViewGroup rootView;

  /**
   * divider is typed as a plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final TextView invalidMsgText;

  @NonNull
  public final IconTextView lockIcon;

  @NonNull
  public final EsqTextView titleText;

  @NonNull
  public final IncludeTooltipButtonBinding tooltipContainer;

  private ViewgroupFormelementAttachmentfieldBinding(@NonNull AttachmentFieldViewGroup rootView,
      @NonNull View divider, @NonNull RecyclerView fileList, @NonNull TextView invalidMsgText,
      @NonNull IconTextView lockIcon, @NonNull EsqTextView titleText,
      @NonNull IncludeTooltipButtonBinding tooltipContainer) {
    this.rootView = rootView;
    this.divider = divider;
    this.fileList = fileList;
    this.invalidMsgText = invalidMsgText;
    this.lockIcon = lockIcon;
    this.titleText = titleText;
    this.tooltipContainer = tooltipContainer;
  }

  @Override
  @NonNull
  public AttachmentFieldViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewgroupFormelementAttachmentfieldBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewgroupFormelementAttachmentfieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params and the root is returned as inflated; attaching
    // happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.viewgroup_formelement_attachmentfield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewgroupFormelementAttachmentfieldBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    // Each lookup sets id before searching, so a break reports the view that failed. For example,
    // if lock_icon is missing, divider, file_list and invalid_msg_text are found, id becomes
    // R.id.lock_icon, and title_text and tooltip_container are never checked.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.file_list;
      RecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.invalid_msg_text;
      TextView invalidMsgText = ViewBindings.findChildViewById(rootView, id);
      if (invalidMsgText == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      IconTextView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      EsqTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tooltip_container;
      // The container is looked up as a plain View because its own children are bound separately
      // below; a miss here still reports tooltip_container.
      View tooltipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tooltipContainer == null) {
        break missingId;
      }
      // This runs only once the container exists; any exception from this nested bind leaves the
      // method directly, not through the missingId path.
      IncludeTooltipButtonBinding binding_tooltipContainer = IncludeTooltipButtonBinding.bind(tooltipContainer);

      // The root cast comes last, so a root that is not an AttachmentFieldViewGroup fails with
      // ClassCastException only after all six children were found.
      return new ViewgroupFormelementAttachmentfieldBinding((AttachmentFieldViewGroup) rootView,
          divider, fileList, invalidMsgText, lockIcon, titleText, binding_tooltipContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
