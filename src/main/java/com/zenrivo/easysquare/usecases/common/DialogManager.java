package com.zenrivo.easysquare.usecases.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.actions.Confirmation;

/**
 * This class is used to show some common dialogs
 */

public class DialogManager {
    /**
     * Used to display dialogs
     */
    private static AlertDialog mAlertDialog;
    private final Context mContext;

    /**
     * Creates a DialogManager object.
     *
     * @param context The context.
     */
    public DialogManager(Context context) {
        mContext = context;
    }

    /**
     * Used to dismiss the displayed dialog
     */
    public static void dismissShowDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * This method creates an AlertDialog with optional title, message, positive and negative button.
     * Buttons without a click listener just dismiss the dialog.
     *
     * @param context               the current activity
     * @param title                 an optional title
     * @param message               an optional message
     * @param textPositiveButton    Button text for a positive button
     * @param textNegativeButton    Button text negative button
     * @param positiveClickListener an optional OnClickListener for the positive button
     * @param negativeClickListener an optional OnClickListener for the negative button
     */
    public static void showDialog(Context context, String title, String message, String textPositiveButton, String textNegativeButton, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        final Activity a = (Activity) context;
        if (a == null || a.isDestroyed() || a.isFinishing()) {
            return;
        }
        dismissShowDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(textPositiveButton)) {
            if (positiveClickListener != null) {
                builder.setPositiveButton(textPositiveButton, positiveClickListener);
            } else {
                builder.setPositiveButton(textPositiveButton, (dialog, which) -> {
                    dismissShowDialog();
                });
            }
        }

        if (!TextUtils.isEmpty(textNegativeButton)) {
            if (negativeClickListener != null) {
                builder.setNegativeButton(textNegativeButton, negativeClickListener);
            } else {
                builder.setNegativeButton(textNegativeButton, (dialog, which) -> {
                    dismissShowDialog();
                });
            }
        }

        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * This method create a AlertDialog with an OK button.
     * If a click listener is provided, this will be registered for this button
     *
     * @param context        the current activity
     * @param clickListener  an optional OnClickListener for the negative button
     * @param dialogText     the string resource for the dialog text
     */
    public static void showBasicDialog(Context context, OnClickListener clickListener, int dialogText) {
        showBasicDialog(context, clickListener, context.getString(dialogText));
    }

    /**
     * This method create a AlertDialog with an OK button. If a click listener is provided, this will be registered for
     * this button
     *
     * @param context       the current activity
     * @param clickListener an optional OnClickListener for the negative button
     * @param dialogText    the text for the dialog
     */
    public static void showBasicDialog(Context context, OnClickListener clickListener, String dialogText) {
        final Activity a = (Activity) context;
        if (a == null || a.isDestroyed() || a.isFinishing()) {
            return;
        }
        dismissShowDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogText);
        builder.setNegativeButton(R.string.general_ok, clickListener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * This method creates an AlertDialog for a confirmation. Missing button titles fall back to OK and Cancel
     * when a click listener is provided.
     *
     * @param context       the current activity
     * @param confirmation  an Confirmation form the server
     * @param positiveClickListener an optional OnClickListener for the positive button
     * @param negativeClickListener an optional OnClickListener for the negative button
     */
    public static void showConfirmationDialog(Context context, Confirmation confirmation, OnClickListener positiveClickListener, OnClickListener negativeClickListener) {
        final Activity a = (Activity) context;
        if (a == null || a.isDestroyed() || a.isFinishing()) {
            return;
        }
        dismissShowDialog();
        String title = confirmation.getTitle();
        String message = confirmation.getMessage();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if( message != null )
            builder.setMessage(message);
        if( title != null )
            builder.setTitle(title);
        String acceptButtonTitle = confirmation.getAcceptButtonTitle();
        if (acceptButtonTitle != null || positiveClickListener != null)
        {
            if( acceptButtonTitle == null )
                acceptButtonTitle = context.getString(R.string.general_ok);
            builder.setPositiveButton(acceptButtonTitle, positiveClickListener);
        }
        String cancelButtonTitle = confirmation.getCancelButtonTitle();
        if (cancelButtonTitle != null || negativeClickListener != null)
        {
            if( cancelButtonTitle == null )
                cancelButtonTitle = context.getString(R.string.general_cancel);
            builder.setNegativeButton(cancelButtonTitle, negativeClickListener);
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * This method create a dialog on information of the server.
     *
     * @param context       the current activity
     */
    public static void showWaitingForServerDialog(Context context) {
        final Activity a = (Activity) context;
        if (a == null || a.isDestroyed() || a.isFinishing()) {
            return;
        }
        dismissShowDialog();
        mAlertDialog = new AlertDialog.Builder(context).setView(R.layout.dialog_waiting).create();
        if (mAlertDialog != null) {
            mAlertDialog.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * This method shows a dialog while a form is loaded, saved or sent.
     *
     * @param context           the current activity
     * @param notExecuteActions true when a form is loaded without executing an action
     * @param action            the action being executed (save or send)
     */
    public static void showLoadFormAndExecuteActionsDialog(Context context, boolean notExecuteActions, Action action) {
        final Activity a = (Activity) context;
        if (a == null || a.isDestroyed() || a.isFinishing()) {
            return;
        }
        dismissShowDialog();
        String title = "";
        String body = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_load_form, null);
        TextView dialogTitle = dialog.findViewById(R.id.textViewDialogLoadFormTitle);
        TextView dialogBody = dialog.findViewById(R.id.textViewDialogLoadFormMessage);
        if (notExecuteActions && action == null) {
            title = context.getResources().getString(R.string.form_dialogTitleLoadForm);
            body = context.getResources().getString(R.string.form_dialogTextLoadForm);
        } else {
            if (action.getId().equalsIgnoreCase("cmdsave")) {
                title = context.getResources().getString(R.string.form_dialogTitleSaveForm);
                body = context.getResources().getString(R.string.form_dialogTextSaveForm);
            }
            if (action.getId().equalsIgnoreCase("cmdsend")) {
                title = context.getResources().getString(R.string.form_dialogTitleSendForm);
                body = context.getResources().getString(R.string.form_dialogTextSendForm);
            }
        }
        dialogTitle.setText(title);
        dialogBody.setText(body);
        builder.setView(dialog);
        mAlertDialog = builder.create();
        if (mAlertDialog != null) {
            mAlertDialog.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
    }


    public static void showDiscardChangesDialog(Context context, OnClickListener clickListener)
    {
        showDiscardChangesDialogWithNegative(context, clickListener, null);
    }

    public static void showDiscardChangesDialogWithNegative(Context context, OnClickListener clickListener, OnClickListener nClickListener)
    {
        final Activity a = (Activity) context;
        if( a == null || a.isDestroyed() || a.isFinishing() ) {return;}
        dismissShowDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.form_dialogdiscardtitle);
        builder.setMessage(R.string.form_dialogdiscardtext);
        if( nClickListener == null )
        {
            nClickListener = (dialog, which) -> mAlertDialog.dismiss();
        }
        builder.setNegativeButton(R.string.general_cancel, nClickListener);
        builder.setPositiveButton(R.string.form_dialogdiscardButton, clickListener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public static void showEditScriptDialog(Context context, OnClickListener clickListener, boolean second)
    {
        final Activity a = (Activity) context;
        if( a == null || a.isDestroyed() || a.isFinishing() ) {return;}
        dismissShowDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if( !second )
        {
            builder.setTitle(R.string.form_dialogeditscripttitle1);
            builder.setMessage(R.string.form_dialogeditscripttext1);
            builder.setPositiveButton(R.string.form_dialogeditscriptrestore, clickListener);
            builder.setNegativeButton(R.string.form_dialogeditscriptdelete1, clickListener);
        }
        else
        {
            builder.setTitle(R.string.form_dialogeditscripttitle2);
            builder.setMessage(R.string.form_dialogeditscripttext2);
            builder.setPositiveButton(R.string.form_dialogeditscriptdelete2, clickListener);
            builder.setNegativeButton(R.string.form_dialogeditscriptcancel, clickListener);
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
    }


    /**
     * This method is used to dismiss a dialog.
     */
    public void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * This method creates an error AlertDialog with an OK button showing the generic form error.
     * If a click listener is provided, this will be registered for this button
     *
     * @param clickListener an optional OnClickListener for the negative button
     * @param errorMessage  not displayed; the generic form error text is shown instead
     */
    public void showBasicDialog(OnClickListener clickListener, String errorMessage) {

        if (isActivityFinish()) return;

        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.form_errorform);
        builder.setTitle(R.string.general_error_title);
        builder.setNegativeButton(R.string.general_ok, clickListener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * This method display a dialog with a confirmation option before discard the current form
     */
    public void showDiscardChangesDialog(OnClickListener clickListener) {

        if (isActivityFinish()) return;
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.form_dialogdiscardtitle);
        builder.setMessage(R.string.form_dialogdiscardtext);
        builder.setNegativeButton(R.string.general_cancel, (dialog, which) -> mAlertDialog.dismiss());
        builder.setPositiveButton(R.string.form_dialogdiscardButton, clickListener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * This method shows a dialog asking whether an edited script should be restored or deleted.
     * The click listener is registered for both buttons.
     *
     * @param clickListener  an optional OnClickListener for both buttons
     * @param restore        true for the second confirmation step
     *
     */
    public void showEditScriptRestoreDialog(OnClickListener clickListener, boolean restore) {

        if (isActivityFinish()) return;
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if( !restore )
        {
            builder.setTitle(R.string.form_dialogeditscripttitle1);
            builder.setMessage(R.string.form_dialogeditscripttext1);
            builder.setPositiveButton(R.string.form_dialogeditscriptrestore, clickListener);
            builder.setNegativeButton(R.string.form_dialogeditscriptdelete1, clickListener);
        }
        else
        {
            builder.setTitle(R.string.form_dialogeditscripttitle2);
            builder.setMessage(R.string.form_dialogeditscripttext2);
            builder.setPositiveButton(R.string.form_dialogeditscriptdelete2, clickListener);
            builder.setNegativeButton(R.string.form_dialogeditscriptcancel, clickListener);
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
    }

    /**
     * This method create a dialog on information of the server.
     */
    public synchronized void showWaitingForServerDialog() {

        if (isActivityFinish()) return;
        dismissDialog();
        mAlertDialog = new AlertDialog.Builder(mContext).setView(R.layout.dialog_waiting).create();
        if (mAlertDialog != null) {
            mAlertDialog.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * This method is to send to the activity the image resolution chosen.
     *
     * @param selection          resolution chosen
     * @param currentTransmition current transmission
     */
    public synchronized void showImageResolutionDialog(OnClickListener selection, int currentTransmition) {

        if (isActivityFinish()) return;
        dismissDialog();
        String[] transmission = new String[4];
        transmission[0] = (mContext.getResources().getString(R.string.general_low));
        transmission[1] = (mContext.getResources().getString(R.string.general_medium));
        transmission[2] = (mContext.getResources().getString(R.string.general_high));
        transmission[3] = (mContext.getResources().getString(R.string.general_original));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.image_dialogtitleresolution);
        builder.setSingleChoiceItems(transmission, currentTransmition, null);
        builder.setPositiveButton(R.string.general_ok, selection);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * This method creates an AlertDialog for a confirmation. Missing button titles fall back to OK and Cancel
     * when a click listener is provided.
     *
     * @param confirmation          an Confirmation form the server
     * @param positiveClickListener an optional OnClickListener for the positive button
     * @param negativeClickListener an optional OnClickListener for the negative button
     */
    public void showConfirmationDialog(Confirmation confirmation, OnClickListener positiveClickListener, OnClickListener negativeClickListener) {

        if (isActivityFinish()) return;
        dismissDialog();
        String title = confirmation.getTitle();
        String message = confirmation.getMessage();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if( message != null )
            builder.setMessage(message);
        if( title != null )
            builder.setTitle(title);
        String acceptButtonTitle = confirmation.getAcceptButtonTitle();
        if (acceptButtonTitle != null || positiveClickListener != null)
        {
            if( acceptButtonTitle == null )
                acceptButtonTitle = mContext.getString(R.string.general_ok);
            builder.setPositiveButton(acceptButtonTitle, positiveClickListener);
        }
        String cancelButtonTitle = confirmation.getCancelButtonTitle();
        if (cancelButtonTitle != null || negativeClickListener != null)
        {
            if( cancelButtonTitle == null )
                cancelButtonTitle = mContext.getString(R.string.general_cancel);
            builder.setNegativeButton(cancelButtonTitle, negativeClickListener);
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    private boolean isActivityFinish() {
        final Activity a = (Activity) mContext;
        return a == null || a.isDestroyed() || a.isFinishing();
    }
}
