package com.zenrivo.easysquare.controller.buttonfieldcontroller;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.ButtonField;
import com.zenrivo.easysquare.editsession.ActionExecutorImpl;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.editsession.UrlHandler;
import com.zenrivo.easysquare.util.Utils;

import timber.log.Timber;

public class ButtonFieldPresenter extends BaseFieldPresenter<ButtonFieldView> {
    private final ButtonField fieldModel;
    //set once an "oppc" url was handled, blocks further url handling until cleared
    private boolean buttonLocked;
    private ButtonFieldView view;

    ButtonFieldPresenter(ButtonField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
        buttonLocked = false;
    }

    @Override
    public void attachView(ButtonFieldView view) {
        // initView and initAlignment run before super.attachView and updateView, so the child
        // views are bound before anything writes to them.
        this.view = view;
        this.view.initView();
        this.view.initAlignment(this.fieldModel.getAlignment());
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        super.updateView();
        this.view.initTitle(this.fieldModel.getTitle().trim());

        // Only one icon is shown: any position other than left puts it on the right.
        if (this.fieldModel.getIcon() != null) {
            if (fieldModel.getIconPosition() == ButtonField.IconPosition.left) {
                this.view.showLeftIcon(extractBareIconName(fieldModel.getIcon()));
            } else {
                this.view.showRightIcon(extractBareIconName(fieldModel.getIcon()));
            }
        }

        // An empty color skips styling entirely. Small and light share one style, and any style
        // other than border is drawn dark.
        if (!fieldModel.getColor().isEmpty()) {
            switch (fieldModel.getStyle()) {
                case small:
                case light:
                    view.setSmallAndLightButtonStyle(fieldModel.getColor());
                    break;
                case border:
                    view.setBorderButtonStyle(fieldModel.getColor());
                    break;
                default:
                    view.setDarkButtonStyle(fieldModel.getColor());
                    break;
            }
        }

    }

    //extract only the bare icon name for the IconTextView to interpret...
    private String extractBareIconName(String iconName) {
        // Keeps the text after the last slash, so fa/solid/star gives star. Without a slash,
        // lastIndexOf is -1 and the whole string is kept.
        return iconName.substring(iconName.lastIndexOf("/") + 1);
    }

    public void clearButtonLock() {
        this.buttonLocked = false;
    }

    boolean hasDirectButtonAction(String value) {
        boolean foundDirectAction = false;
        if (value != null && value.startsWith("action://")) {
            Context context = view.getContext();
            Uri url = Uri.parse(value);
            if (url != null) {

                int endIndexAction = value.indexOf("?");
                int beginIndexAction = value.lastIndexOf("/", endIndexAction) + 1;

                //default value in case of substring error
                String action = "invalid";
                if (endIndexAction >= 0 && beginIndexAction >= 0 &&
                        endIndexAction > beginIndexAction && endIndexAction < value.length()) {
                    action = value.substring(beginIndexAction, endIndexAction);
                }

                if (action.equals("copytoclipboard")) {

                    String textToCopy = url.getQueryParameter("copy");

                    if (textToCopy != null) {

                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText("voucher code", textToCopy);
                            clipboard.setPrimaryClip(clip);
                            String toastText = url.getQueryParameter("toast");
                            if (toastText != null && !toastText.isEmpty()) {
                                // The view's context must be an Activity, since it is cast here to
                                // reach the window's content view for the snackbar.
                                Activity activity = (Activity) context;
                                View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                                Snackbar.make(rootView, toastText, Snackbar.LENGTH_LONG).show();
                            }
                        }

                    }

                }
            }
            foundDirectAction = true;
        }

        return foundDirectAction;
    }

    void buttonClicked() {
        String url = this.fieldModel.getUrl();
        if (!url.isEmpty()) {
            Context context = view.getContext();
            if (!hasDirectButtonAction(url)) {
                // A locked button ignores further non-action urls. The lock is set before
                // handling, so it stays set even if handling throws.
                if (!buttonLocked) {
                    if (url.startsWith("oppc")) {
                        buttonLocked = true;
                    }
                    try {
                        ActionExecutorImpl actionExecutor = (ActionExecutorImpl) EditSessionProvider.getInstance().getEditSession(editSession.getSessionId()).actionExecutor();
                        UrlHandler urlHandler = new UrlHandler(actionExecutor, context);
                        final boolean elementEditable = urlHandler.handleUrl(url, false,
                                R.string.form_errorbutton1);
                        // The handler's result decides whether the button stays editable. An
                        // exception is only logged and leaves that state unchanged.
                        view.updateEditableState(elementEditable);
                    } catch (Exception e) {
                        Timber.v(e);
                    }
                }
            }
            // Runs for any non-empty url, including built-in actions and clicks ignored by the
            // lock.
            Utils.hideSoftKeyboard((Activity) context);
            view.removeFocusFromAllViews();
        }
    }

}
