/*
 * Binds a form head into the compact two-line row built on ViewHolderAbstract's views, and hides
 * every detail section. bindState, bindFavourite and bindSelection are shared with the banner
 * style. The adapter supplies the selection, location, allowed actions, confirmations, listener
 * and service id. bindState finishes its unread check on a background executor and posts the
 * result back, so a row can change after bindData returns.
 */
package com.zenrivo.easysquare.usecases.box;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.actions.Confirmation;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.database.data.NotificationData;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.util.AppConstants;

import java.io.File;
import java.util.List;

/**
 * Short row of a box list: state, replied, title, date and favourite in the first row, subtitle and
 * distance in the second; address, images, details and abstract are left out.
 */
public class ViewHolderShortStyle extends ViewHolderAbstract {

    public ViewHolderShortStyle(View view, FormHeadAdapter formHeadAdapter, Box box) {
        super(view);
        this.formHeadAdapter = formHeadAdapter;
        this.box = box;
    }

    @Override
    public void bindData(FormHead formhead, Context context) {
        // Without a box nothing is bound, because bindState and bindFavourite both read it.
        if (box == null) {
            return;
        }
        // mItem records the head the row shows now; the background unread check compares against
        // it before touching the view.
        mItem = formhead;
        loadFromProgressBar.setVisibility(View.GONE);
        bindState(formhead);
        ll1IconReplied.setVisibility(formhead.isReplied() ? View.VISIBLE : View.GONE);
        bindFavourite(formhead, context);
        setTextOrHide(ll1TxtTitle, formhead.getTitle());
        if (formhead.getDateString() == null || formhead.getDateString().isEmpty()) {
            // INVISIBLE keeps the date's space, so rows with and without a date lay out alike.
            ll1TxtDate.setVisibility(View.INVISIBLE);
        } else {
            ll1TxtDate.setVisibility(View.VISIBLE);
            formHeadAdapter.onBindViewDate(ll1TxtDate, formhead.getDateString());
        }
        setTextOrHide(ll2SubTitle, formhead.getSubtitle());
        // A distance is worked out only when the adapter has a location; a null result hides the
        // distance view.
        String distance = formHeadAdapter.getLocation() != null ? formHeadAdapter.onBindViewDistance(this, formhead) : null;
        ll2Distance.setVisibility(distance == null ? View.GONE : View.VISIBLE);
        ll2Distance.setHint(distance);
        // The second line disappears only when both the subtitle and the distance are missing.
        ll2.setVisibility(ll2SubTitle.getVisibility() == View.GONE && distance == null ? View.GONE : View.VISIBLE);
        // A recycled holder may have shown these sections in a longer style, so all of them are
        // hidden on each bind.
        for (View view : new View[]{ll3, ll3Spacer, ll4, ll4Spacer, ll5, ll5Spacer}) {
            view.setVisibility(View.GONE);
        }
        bindSelection(formhead, context);
    }

    static void setTextOrHide(android.widget.TextView view, String text) {
        // Null, empty and whitespace-only text hide the view; "  Title " is shown as "Title".
        view.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
        view.setText(text == null ? null : text.trim());
    }

    /**
     * Error flag, template, or (looked up in the read marks off the main thread) unread.
     */
    void bindState(FormHead formhead) {
        // An error flag wins over the template icon; any other head starts INVISIBLE and may turn
        // to unread later.
        if (formhead.isErrorFlag()) {
            ll1IconItemState.setVisibility(View.VISIBLE);
            ll1IconItemState.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_error));
            ll1IconItemState.setIcon("warning");
        } else if (formhead.getType().equals("template")) {
            ll1IconItemState.setVisibility(View.VISIBLE);
            ll1IconItemState.setIcon("draft-empty");
        } else {
            ll1IconItemState.setVisibility(View.INVISIBLE);
            // Service s1, box b2 and form f3 give the read-mark key s1/b2/f3 (with the platform's
            // separator).
            String path = formHeadAdapter.getServiceId() + File.separator + box.getBoxid() + File.separator + formhead.getId();
            // The database is queried off the main thread, and the result is posted back through
            // the adapter's context, which has to be an Activity for the cast.
            READ_MARK_EXECUTOR.execute(() -> {
                List<NotificationData> read = AppDatabase.getInstance(formHeadAdapter.getContext()).notificationsDao().getReadFormResultList(path, true);
                // A head is unread only if it says so and no read mark is stored for its path.
                boolean unread = formhead.isUnRead() && (read == null || read.isEmpty());
                ((Activity) formHeadAdapter.getContext()).runOnUiThread(() -> {
                    // The holder may have been rebound to another head while the query ran; the
                    // identity check keeps the icon off the wrong row.
                    if (unread && formhead == mItem) {
                        ll1IconItemState.setVisibility(View.VISIBLE);
                        ll1IconItemState.setIcon("read-unread");
                    }
                });
            });
        }
    }

    void bindFavourite(FormHead formhead, Context context) {
        // The star shows only when the box has a quick filter; INVISIBLE keeps its space.
        if (!box.hasQuickFilter()) {
            ll1IconFavourite.setVisibility(View.INVISIBLE);
            return;
        }
        ll1IconFavourite.setVisibility(View.VISIBLE);
        ll1IconFavourite.setSelected(formhead.isFavouriteState() != null && formhead.isFavouriteState());
        ll1IconFavourite.setIcon(ll1IconFavourite.isSelected() ? AppConstants.FAVOURITE_ICON_FILLED : AppConstants.FAVOURITE_ICON_EMPTY);
        // Flag 1 applies to an unselected star and flag 2 to a selected one. The adapter's action
        // bits decide whether the tap is allowed: with actions 1, an unselected star is enabled
        // and a selected one is locked.
        int actionFlag = ll1IconFavourite.isSelected() ? 2 : 1;
        ll1IconFavourite.setEnabled((formHeadAdapter.getActions() & actionFlag) != 0);
        ll1IconFavourite.setOnClickListener(!ll1IconFavourite.isEnabled() ? null : v -> {
            // The same flag picks the confirmation; when there is one, the change is passed as the
            // dialog's listener and not run directly.
            Confirmation confirmation = formHeadAdapter.getConfirmations().get(actionFlag);
            if (confirmation != null) {
                new DialogManager(context).showConfirmationDialog(confirmation, (dialog, which) -> formHeadAdapter.onItemFavouriteStateChanged(ll1IconFavourite, formhead), null);
            } else {
                formHeadAdapter.onItemFavouriteStateChanged(ll1IconFavourite, formhead);
            }
        });
        ll1IconFavourite.setTextColor(ContextCompat.getColor(context, ll1IconFavourite.isEnabled() ? R.color.color_primary : R.color.colorFormElementLockedFont));
    }

    /**
     * Highlights the selected head, dims read-only ones and opens the form on a tap.
     */
    void bindSelection(FormHead formhead, Context context) {
        // Heads without an id, such as headlines, cannot be selected or opened, so the row's
        // selection state is cleared.
        if (formhead.getId() == null) {
            clearSelection();
            return;
        }
        boolean selected = formhead.getId().equals(formHeadAdapter.getSelectedItemID());
        itemView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.color_primary : R.color.color_surface));
        // The background drawable made by setBackgroundColor gets alpha 80 of 255 when selected
        // and 100 otherwise, giving a light tint.
        itemView.getBackground().setAlpha(selected ? 80 : 100);
        // Read-only heads are drawn at half opacity but can still be opened.
        itemView.setAlpha(formhead.getType().equals("readonly") ? 0.5F : 1.0F);
        itemView.setOnClickListener(view -> {
            // Tapping the already selected head does nothing; otherwise the row's progress and the
            // load dialog show before onFormHeadClicked, which closes that dialog if the form is
            // already loaded.
            if (formHeadAdapter.getmListener() != null && !formhead.getId().equals(formHeadAdapter.getSelectedItemID())) {
                loadFromProgressBar.setVisibility(View.VISIBLE);
                DialogManager.showLoadFormAndExecuteActionsDialog(context, true, null);
                formHeadAdapter.getmListener().onFormHeadClicked(formhead.getId(), formHeadAdapter.getShowOnlyQuickMarked());
            }
        });
    }
}
