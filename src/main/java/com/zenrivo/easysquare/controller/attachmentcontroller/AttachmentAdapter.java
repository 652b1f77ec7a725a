/*
 * Binds a list of attached files to RecyclerView rows. Each row shows a type or warning icon, a
 * delete icon, the file name, and either size and date or a state reason. Taps go back to
 * AttachmentFieldPresenter: the icon or info area opens the file, and the delete icon asks for
 * deletion. The adapter keeps its own copy of the files, which updateFileList replaces as a whole,
 * and an isEnabled flag set by setEditable; changing either triggers a full rebind through
 * notifyDataSetChanged.
 */
package com.zenrivo.easysquare.controller.attachmentcontroller;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.FileViewHolder> {
    /**
     * Holds the adapter's own rows; the constructor and updateFileList copy elements in, so
     * clearing it never empties the list the caller passed.
     */
    private List<AttachedFile> fileList = new ArrayList<>();
    private AttachmentFieldPresenter presenter;
    private Context context;
    /**
     * False until setEditable is called; read on every bind to set the editable look of the icons
     * and texts.
     */
    private boolean isEnabled;

    AttachmentAdapter(final List<AttachedFile> fileList, Context context,
                      final AttachmentFieldPresenter modelData) {
        this.fileList.addAll(fileList);
        this.presenter = modelData;
        this.context = context;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View fileView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.itemview_attachment, parent, false);
        return new FileViewHolder(fileView);
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        final AttachedFile file = fileList.get(position);

        if (file != null) {
            // Any state other than 200 shows the warning icon in the error color. Its click
            // listener is cleared because holders are reused, and a holder bound earlier as a
            // normal file would otherwise keep its open-file listener.
            if (file.getState() != 200) {
                holder.fileTypeIcon.setIcon("warning");
                holder.fileTypeIcon.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_error));
                holder.fileTypeIcon.setVisibility(View.VISIBLE);
                holder.fileTypeIcon.setOnClickListener(null);

            } else {
                holder.fileTypeIcon.setRequired(false);

                holder.fileTypeIcon.setEditable(isEnabled);
                holder.fileTypeIcon.setVisibility(View.VISIBLE);
                holder.fileTypeIcon.setIcon(file.getTypeIconName());
                holder.fileTypeIcon.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_primary));
                holder.fileTypeIcon.setOnClickListener(view -> presenter.openFile(file, view));
            }

            holder.fileDeleteIcon.setRequired(false);
            holder.fileDeleteIcon.setEditable(isEnabled);
            holder.fileDeleteIcon.setVisibility(View.VISIBLE);
            // Always forwards the tap; the presenter chooses between the confirm dialog and the
            // locked animation by the field model's own editable flag, not by isEnabled.
            holder.fileDeleteIcon.setOnClickListener((v) -> presenter.deleteIconTriggered(file));


            String sizeString = "";
            String dateString = "";

            // With no local date time the date text stays empty.
            if (file.getLocalDateTime() != null) {
                dateString = String.format(context.getString(R.string.attachment_date), EasysquareDateFormatter.getFormattedString(file.getLocalDateTime(),
                        context.getString(R.string.date_format_attachment)));
            }
            String fileName = file.getName();
            // Formatter turns the byte count into a short readable size, which is inserted into
            // the attachment_size template.
            sizeString = String.format(context.getString(R.string.attachment_size), Formatter.formatShortFileSize(context, file.getSize().intValue()));

            holder.fileName.setText(fileName);

            // A non-empty state reason replaces size and date with the reason text; null and empty
            // both count as no reason.
            if (file.getStateReason() != null && !file.getStateReason().isEmpty()) {
                holder.fileError.setText(file.getStateReason());
                holder.fileError.setVisibility(View.VISIBLE);
                holder.fileSize.setVisibility(View.GONE);
                holder.fileDate.setVisibility(View.GONE);
            } else {
                holder.fileError.setVisibility(View.GONE);
                if (sizeString.isEmpty() && dateString.isEmpty()) {
                    holder.fileSize.setVisibility(View.GONE);
                    holder.fileDate.setVisibility(View.GONE);
                } else {
                    holder.fileSize.setText(sizeString);
                    holder.fileDate.setText(dateString);
                    holder.fileSize.setVisibility(View.VISIBLE);
                    holder.fileDate.setVisibility(View.VISIBLE);
                }

            }

            holder.fileName.setEditable(isEnabled);
            holder.fileSize.setEditable(isEnabled);
            holder.fileDate.setEditable(isEnabled);

            // Tapping anywhere in the info area opens the file, including rows in the warning
            // state.
            holder.fileInfoContainer.setOnClickListener(v -> presenter.openFile(file, v));
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * @param updatedFileList {@link java.util.List} of AttachedFile
     */
    void updateFileList(final List<AttachedFile> updatedFileList) {
        // Clears and refills the list rather than swapping the reference, so getItemCount and
        // onBindViewHolder keep reading the list owned here.
        fileList.clear();
        fileList.addAll(updatedFileList);
        notifyDataSetChanged();
    }

    /**
     * Sets whether the attachments can be interacted with
     *
     * @param editable {@link Boolean}
     */
    public void setEditable(final boolean editable) {
        this.isEnabled = editable;
        // Rebinds every row so the new flag reaches all visible holders.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated item, so binding avoids repeated
     * findViewById calls.
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fileInfoContainer;
        IconTextView fileTypeIcon;
        IconTextView fileDeleteIcon;
        EsqTextView fileName;
        EsqTextView fileError;
        EsqTextView fileSize;
        EsqTextView fileDate;

        FileViewHolder(final View itemView) {
            super(itemView);
            fileInfoContainer = itemView.findViewById(R.id.file_info_container);
            fileTypeIcon = itemView.findViewById(R.id.file_type_icon);
            fileDeleteIcon = itemView.findViewById(R.id.file_delete_icon);
            fileName = itemView.findViewById(R.id.file_name);
            fileError = itemView.findViewById(R.id.file_error);
            fileSize = itemView.findViewById(R.id.file_size);
            fileDate = itemView.findViewById(R.id.file_date);
        }
    }
}
