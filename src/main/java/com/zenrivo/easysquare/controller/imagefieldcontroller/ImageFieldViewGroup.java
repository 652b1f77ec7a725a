/*
 * Android view for an image field. It lazily creates its ImageFieldPresenter from the model given
 * to setModelData, shows the images in a horizontal RecyclerView, and switches between that list
 * and a placeholder text. createPresenter reads modelData, so setModelData must be called first.
 * initView must run before updateImageList, because the list is built only once fileList exists.
 * Deletion requests come back through confirmImageDeletion, which shows a dialog and calls the
 * presenter when the user confirms.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.usecases.common.DialogManager;

import java.util.List;

public class ImageFieldViewGroup extends EsqFieldViewGroup<ImageFieldView, ImageFieldPresenter> implements ImageFieldView {

    private ImageField modelData;
    private ImageFieldPresenter presenter;
    private RecyclerView fileList;
    private ImageAdapter adapter;
    private TextView placeholderTextView;

    public ImageFieldViewGroup(Context context) {
        super(context);
    }

    public ImageFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ImageFieldPresenter createPresenter() {
        // Repeated calls return the same presenter, and that same instance is later handed to the
        // adapter.
        if (presenter == null) {
            presenter = new ImageFieldPresenter(modelData, getSessionId());
        }

        return presenter;
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (ImageField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        fileList = findViewById(R.id.file_list);
        placeholderTextView = findViewById(R.id.placeholder_text);
    }

    @Override
    public void updateImageList(List<Image> items) {
        if (fileList != null) {
            // The first call creates the adapter and the horizontal layout, and later calls reuse
            // the adapter and only swap its items. Calls made before initView are dropped because
            // fileList is still null.
            if (adapter == null) {
                adapter = new ImageAdapter(items, presenter);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                fileList.setLayoutManager(horizontalLayoutManager);
                fileList.setAdapter(adapter);
            } else {
                adapter.updateFileList(items);
            }
        }
    }

    @Override
    public void updatePlaceholderView(String placeholderText) {
        if (placeholderTextView != null) {
            placeholderTextView.setHint(placeholderText);
        }
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);
        if (adapter != null)
            adapter.setEditable(isEditable);
        // When a limit is set, the icon stays editable only while the image count is below it. For
        // example, with a limit of 3, two images leave it editable and three do not. A limit of 0
        // leaves the icon in whatever state the base class set.
        if (isEditable && modelData.getMaxImages() != 0)
            fieldIcon.setEditable(modelData.getMaxImages() > modelData.getImages().size());
    }

    @Override
    public void updateRequiredState(boolean isRequired) {
        super.updateRequiredState(isRequired);
        if (placeholderTextView != null && isRequired) {
            placeholderTextView.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFormElementRequiredTextPlaceholder, null));
        }
    }

    @Override
    public void updateErrorState(boolean imageListContainsBlockedFile) {
        this.fieldIcon.setHasError(imageListContainsBlockedFile);
    }

    @Override
    public void updateVisibilityState(boolean isVisible) {
        super.updateVisibilityState(isVisible);
        // The list is shown when the adapter has at least one item, and the placeholder is shown
        // otherwise. Before the adapter exists, neither view changes here.
        if (adapter != null && fileList != null) {
            if (placeholderTextView != null)
                placeholderTextView.setVisibility(adapter.getItemCount() > 0 ? RecyclerView.GONE : RecyclerView.VISIBLE);

            fileList.setVisibility(adapter.getItemCount() > 0 ? RecyclerView.VISIBLE : RecyclerView.GONE);
        }
    }

    @Override
    public void confirmImageDeletion(final Image imageFile, final List<Image> imageFileList, int position) {
        Resources res = getResources();
        // A non-null imageFile means a single deletion. Otherwise the whole list is deleted on
        // confirm, and an empty list shows no dialog.
        if (imageFile != null) {
            DialogManager.showDialog(
                    getContext(),
                    res.getString(R.string.attachment_dialogtitle),
                    String.format(res.getString(R.string.image_dialogremove), imageFile.getFileName()),
                    res.getString(R.string.general_delete),
                    res.getString(R.string.general_cancel),
                    (dialog, which) -> presenter.removeImageFile(imageFile),
                    null);
        } else if (!imageFileList.isEmpty()) {
            // Positions out of range fall back to 0; for example, position 5 with two blocked
            // images uses the first image's state reason in the message.
            int imagePos = position >= imageFileList.size() || position < 0 ? 0 : position;
            DialogManager.showDialog(
                    getContext(),
                    res.getString(R.string.delete_blocked_image_dialog_title),
                    String.format(res.getString(R.string.delete_blocked_image_dialog_message), imageFileList.get(imagePos).getStateReason()),
                    res.getString(R.string.general_delete),
                    res.getString(R.string.general_cancel),
                    (dialog, which) -> presenter.removeImageFileList(imageFileList),
                    null);
        }
    }

    @Override
    public void onTouchExecuteMainTask() {
        // empty because imageField
    }
}
