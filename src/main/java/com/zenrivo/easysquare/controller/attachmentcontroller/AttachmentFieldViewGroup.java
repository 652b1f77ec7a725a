/*
 * Attachment form field view. It looks up the file list and error text views and hosts an
 * AttachmentAdapter, which it creates on the first file list update. Updates arrive from
 * AttachmentFieldPresenter and are forwarded to the adapter or to the title, icon and error views.
 * Deletion requests open a confirm dialog whose delete button calls back into the presenter.
 * setModelData has to run before createPresenter, since the presenter is built once from the
 * stored model.
 */
package com.zenrivo.easysquare.controller.attachmentcontroller;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.common.CustomizableDivider;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.data.forms.AttachmentField;
import com.zenrivo.easysquare.usecases.common.DialogManager;

import java.util.List;

public class AttachmentFieldViewGroup extends EsqFieldViewGroup<AttachmentFieldView, AttachmentFieldPresenter> implements AttachmentFieldView {

    private TextView invalidMessageView;
    private AttachmentAdapter adapter;
    private RecyclerView fileList;
    private AttachmentFieldPresenter presenter;
    private AttachmentField modelData;

    public AttachmentFieldViewGroup(Context context) {
        super(context);
    }

    public AttachmentFieldViewGroup(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentFieldViewGroup(Context context,
                                    AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AttachmentFieldPresenter createPresenter() {
        // Created on first call and then reused; the presenter keeps whatever model setModelData
        // has stored at that moment.
        if (presenter == null) {
            presenter = new AttachmentFieldPresenter(modelData, getSessionId());
        }
        return presenter;
    }

    @Override
    public void setModelData(final BaseElement modelData) {
        // Any BaseElement that is not an AttachmentField fails here with a ClassCastException.
        this.modelData = (AttachmentField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        fileList = findViewById(R.id.file_list);
        invalidMessageView = findViewById(R.id.invalid_msg_text);
    }

    @Override
    public void updateTitleView(final String title) {
        // An empty title is ignored and the current text kept; title must not be null.
        if (titleTextView != null && !title.isEmpty()) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void updatePlaceholderView(final String placeHolder) {
        if (titleTextView != null) {
            titleTextView.setHint(placeHolder);
        }
    }

    @Override
    public void updateEditableState(final boolean isEditable) {
        super.updateEditableState(isEditable);

        // Skipped while no adapter exists yet; otherwise every row is rebound with the new flag.
        if (adapter != null) {
            adapter.setEditable(isEditable);
        }

        if (titleTextView != null) {
            titleTextView.setBackgroundColor(getContext().getResources().getColor(R.color.colorClear));
        }
    }

    @Override
    public void updateRequiredState(final boolean isRequired) {
        super.updateRequiredState(isRequired);

        if (titleTextView != null) {
            titleTextView.setBackgroundColor(getContext().getResources().getColor(R.color.colorClear));
        }
    }

    @Override
    public void updateErrorState(boolean hasError) {
        // Only the field icon shows the error state; the error text is set separately through
        // updateErrorMessageTextView.
        fieldIcon.setHasError(hasError);
    }

    @Override
    public void updateVisibilityState(final boolean isVisible) {
        super.updateVisibilityState(isVisible);

        if (fileList != null && adapter != null) {
            // Even when the field is visible, the list stays hidden while the adapter's last
            // update left it with no rows.
            fileList.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateFileList(final List<AttachedFile> files) {
        // Ignored until initView has found the list. The first call builds the layout manager,
        // divider and adapter, passing in the presenter field, so createPresenter must have run by
        // then; later calls only replace the adapter's contents.
        if (fileList != null) {
            if (adapter == null) {
                Context context = getContext();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                adapter = new AttachmentAdapter(files, context, presenter);
                fileList.setLayoutManager(linearLayoutManager);
                fileList.addItemDecoration(new CustomizableDivider(getContext(), 0));
                fileList.setAdapter(adapter);
            } else {
                adapter.updateFileList(files);
            }
        }
    }

    @Override
    public void updateErrorMessageTextView(final String errorMessage) {
        if (invalidMessageView != null) {
            // An empty message hides the text view; errorMessage must not be null.
            invalidMessageView.setVisibility(errorMessage.isEmpty()? View.GONE : View.VISIBLE);
            invalidMessageView.setText(errorMessage);
        }
    }

    @Override
    public void confirmFileDeletion(AttachedFile attachedFile, final List<AttachedFile> blockedFileList) {
        Resources resources = getResources();
        // A single file takes precedence. Otherwise a non-empty blocked list opens a dialog whose
        // text uses only the first blocked file's state reason, and confirming deletes them all.
        // With neither, no dialog appears. Cancel has no listener and just closes the dialog.
        if (attachedFile != null) {
            DialogManager.showDialog(
                    getContext(),
                    resources.getString(R.string.attachment_dialogtitle),
                    String.format(resources.getString(R.string.attachment_dialogtext), attachedFile.getName()),
                    resources.getString(R.string.general_delete),
                    resources.getString(R.string.general_cancel),
                    (dialog, which) -> presenter.removeAttachedFile(attachedFile), null);
        } else if (blockedFileList != null && !blockedFileList.isEmpty()) {

            DialogManager.showDialog(
                    getContext(),
                    resources.getString(R.string.delete_blocked_files_dialog_title),
                    String.format(resources.getString(R.string.delete_blocked_files_dialog_message), blockedFileList.get(0).getStateReason()),
                    resources.getString(R.string.general_delete),
                    resources.getString(R.string.general_cancel),
                    (dialog, which) -> presenter.removeBlockedFileList(blockedFileList), null);
        }
    }

    @Override
    public void onTouchExecuteMainTask() {

    }
}
