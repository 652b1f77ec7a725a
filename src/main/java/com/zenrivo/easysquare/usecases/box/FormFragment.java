/*
 * Renders the form that the hosting FormActivity has open, either as a 12-column grid of a sheet's
 * fields or as a list of choices of a choice field. It also builds the options menu and floating
 * button from the form's or box's actions, and reacts to finished service transactions by
 * navigating, reloading or closing the form. All shared state lives on the activity's view models:
 * formViewModel.subElementList and choiceNavList act as navigation stacks, and
 * formViewModel.adapter, spanList and the separator lists are rebuilt on each render. The main
 * path is updateFormData, then updateAdapter, then showSheet (via createSections) or
 * showChoiceField, and finally invalidateOptionsMenu, which re-enters onCreateOptionsMenu.
 * onCreateView registers with the account's service and onDestroyView unregisters from the same
 * cached instance.
 */
package com.zenrivo.easysquare.usecases.box;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.api.jobs.TransactionInfo;
import com.zenrivo.easysquare.controller.common.CustomizableDivider;
import com.zenrivo.easysquare.controller.common.FormElementControllerFactory;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.forms.ButtonField;
import com.zenrivo.easysquare.data.forms.CheckBoxField;
import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.PDFField;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.data.forms.SignatureField;
import com.zenrivo.easysquare.data.service.QuickMenuItem;
import com.zenrivo.easysquare.editsession.ActionExecutor;
import com.zenrivo.easysquare.editsession.EditSessionListener;
import com.zenrivo.easysquare.editsession.FormSummaryFactory;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.usecases.box.choice.ChoiceListAdapter;
import com.zenrivo.easysquare.usecases.box.choice.ChoiceListFragment;
import com.zenrivo.easysquare.usecases.box.choice.ChoiceViewModel;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.usecases.common.EasysquareFloatingActionButton;
import com.zenrivo.easysquare.usecases.common.FloatingActionButtonListener;
import com.zenrivo.easysquare.usecases.navigation.DeepLinkURIParser;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.sheet.ChatSheetRecyclerViewAdapter;
import com.zenrivo.easysquare.usecases.sheet.SheetRecyclerViewAdapter;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.TabletUtils;
import com.zenrivo.easysquare.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

/**
 * Floating-button clicks, service transaction results and edit-session changes all arrive through
 * the three implemented interfaces and end in the same rendering path. Every callback reads the
 * activity's view models instead of keeping its own copy of the form.
 */
public class FormFragment extends Fragment implements FloatingActionButtonListener, EsqService.TransactionPerformedCallback, EditSessionListener {

    /**
     * Set by casting getActivity() in onCreateView, so the host must be a FormActivity. Nearly
     * every method dereferences it together with its formViewModel and boxViewModel.
     */
    private FormActivity activity;
    /**
     * The same literal "ff" is used in loadRemainingData to find this fragment in the support
     * fragment manager.
     */
    static final String TAG = "ff";
    /**
     * Created lazily in onCreateOptionsMenu, and only once the form or box yields quick menu
     * items; it stays null until then, so every use is null-checked.
     */
    private EasysquareFloatingActionButton easysquareFloatingActionButton;
    private RecyclerView rvForm;
    private ProgressBar progressForm;
    private ImageView emptyBoxImage;
    private ConstraintLayout layout;
    /**
     * Set to true in loadRemainingData just before another FormActivity is started, and consumed
     * once at the end of onCreateOptionsMenu, which then tries to relocate the form's box.
     */
    private boolean formMustReload;
    /**
     * Reset in onCreateView so that a non-chat sheet that asks to scroll to the bottom does so
     * only on its first render per view; chat sheets scroll on every render.
     */
    private boolean snappedToEnd;
    /**
     * Refreshed from the box live data in updateFormData, and possibly replaced by the
     * cached-boxlist lookup in onCreateOptionsMenu. It is null before the first updateFormData,
     * which is why the menu code checks it before falling back to box actions.
     */
    private Box box;
    private FormElementControllerFactory formElementControllerFactory;
    /**
     * The dialog used for choice fields that live in a popover outside fullscreen. It is dismissed
     * when a sheet is shown again or when backToLastSheet runs.
     */
    private ChoiceListFragment choiceListFragment;
    /**
     * UUID of the choice field that was just left. backToLastSheet sets it and showSheet consumes
     * it to scroll back to that field, then clears it.
     */
    private String lastChoiceField;
    /**
     * Kept so that onDestroyView unregisters the same service instance that onCreateView
     * registered with, even if the current account changes in between.
     */
    private EsqService currentService;
    /**
     * The plain vertical divider added while a choice list is shown in the recycler view.
     * createSections removes it before the sheet's own dividers are used again.
     */
    private RecyclerView.ItemDecoration choiceListDecor;
    /**
     * The four slide animations are loaded once per view. updateFormData pairs them by direction,
     * and its listeners chain the outgoing one into the incoming one.
     */
    private Animation slideInRight;
    private Animation slideInLeft;
    private Animation slideOutRight;
    private Animation slideOutLeft;

    /**
     * Listener for handling choice list clicks. If the clicked element is a leaf element, then we are done. Otherwise, a new sheet is loaded.
     */
    private View.OnClickListener choiceListener = view -> {
        // Each choice item view is expected to carry its Choice as the view tag; the cast fails
        // for any other tag type.
        Choice choice = (Choice) view.getTag();
        // A leaf is stored in the choice model. A multiple-choice list stays open so that further
        // leaves can be ticked, while a single choice returns to the sheet at once.
        if (choice.isLeafNode()) {
            if (activity.choiceViewModel != null) {
                activity.choiceViewModel.selectChoiceInModel(choice);
                // if it is a single choice field, we go back to the last sheet
                if (!activity.choiceViewModel.isMultipleChoiceField()) {
                    backToLastSheet();
                }
            }
        } else {
            // push choice list on stack so we can go back if required
            activity.formViewModel.choiceNavList.add(choice.getUuid());
            // Pushing the choice UUID makes updateAdapter take it as the displayed choice. The
            // slide animation runs unless the field is a popover outside fullscreen, where the
            // dialog is refreshed in place.
            updateFormData(true,
                    !activity.choiceViewModel.getChoiceField().isInPopover() || activity.boxViewModel.isFullScreen);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting per view lets the first render of a sheet that asks for it scroll to the
        // bottom again.
        snappedToEnd = false;

        // Without this, onCreateOptionsMenu would not run, and the action menu, summary toggle and
        // choice toolbar items would never appear.
        setHasOptionsMenu(true);

        activity = (FormActivity) getActivity();

        View view = inflater.inflate(R.layout.fragment_form, container, false);

        layout = view.findViewById(R.id.cl_container);
        rvForm = view.findViewById(R.id.rv_form);
        progressForm = view.findViewById(R.id.progress_form);
        emptyBoxImage = view.findViewById(R.id.formView_emptyBoxImage);

        // One factory per view is shared by every sheet adapter that showSheet or
        // setChatSheetRecyclerViewAdapter creates.
        formElementControllerFactory = new FormElementControllerFactory(activity);

        slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_translate);
        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_translate);
        slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right_translate);
        slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left_translate);

        // Clears any scroll target left from a previous view, so showSheet does not jump to a
        // field the user never returned from.
        lastChoiceField = null;

        // If a form view model exists, we update the form view.
        if (activity.formViewModel != null) {
            // A recreated view (for example after rotation) renders the already loaded form right
            // away with a forward, animated transition.
            updateFormData(true, true);
        }

        // Posting defers the width calculation until after layout, so layout.getWidth() holds a
        // measured value instead of zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (activity.boxViewModel != null) {
                    // The fragment may already be detached when the posted runnable runs;
                    // getResources() would then throw, so it returns early.
                    if (getContext() == null) return;
                    int horizontalPadding = (int) getResources().getDimension(R.dimen.form_primary_margin);
                    if (EasysquareApplication.getInstance().isTablet()) {
                        // for tablets we limit the maximum width of the form view
                        float maxWidthDP = Utils.pxToDp(activity.boxViewModel.formWidthType == Box.FormWidthType.LIMITED ? AppConstants.FORM_WIDTH_LIMITED : AppConstants.FORM_WIDTH_FULL, activity);

                        float contentWidth = Utils.pxToDp(layout.getWidth(), activity);
                        if (contentWidth > maxWidthDP) {
                            // The cap is truncated to whole dp; the later dpToPx call also takes
                            // an int, so fractions are dropped twice.
                            contentWidth = (int) maxWidthDP;
                        }

                        contentWidth = contentWidth - Utils.pxToDp(horizontalPadding, activity) * 2;
                        contentWidth = Utils.dpToPx((int) contentWidth, activity);

                        TabletUtils.adjustContentWidth(layout, (int) contentWidth);
                    } else {
                        // for phones, we only add padding
                        float contentWidth = Utils.pxToDp(layout.getWidth(), activity);
                        // Phones skip the cap: the measured width minus both margins is applied,
                        // so the content fills the screen between the margins.
                        contentWidth = contentWidth - Utils.pxToDp(horizontalPadding, activity) * 2;
                        contentWidth = Utils.dpToPx((int) contentWidth, activity);

                        TabletUtils.adjustContentWidth(layout, (int) contentWidth);
                    }
                }

                view.getViewTreeObserver().removeOnGlobalLayoutListener(this::run);
            }
        });

        // Cache the current service of the current account
        ESQAccount currentAccount = ESQAccountManager.getInstance().getCurrentAccount();
        // boxViewModel is dereferenced here without a null check, so it must exist before the view
        // is created. A missing account or service leads to the dialog below, which finishes the
        // activity.
        currentService = currentAccount != null ? currentAccount.getService(activity.boxViewModel.serviceID) : null;
        if (currentService == null) {
            // Without a service for the current account, inform the user and close the form
            activity.showBasicDialog((dialog, which) -> {
                dialog.dismiss();
                activity.finish();
            }, R.string.general_txtlogoutuser);

        } else {
            // This registration is what routes onTransactionFinished, onError and
            // onActionCompleted here; onDestroyView undoes it.
            currentService.registerTransactionListener(this);

            // Fullscreen forms hide the box tabs; onDestroyView restores them depending on
            // showMapFeature.
            if (activity.boxViewModel.isFullScreen) {
                activity.tabLayout.setVisibility(View.GONE);
            }
        }

        // Starts each view without a pending reload, so a flag left by an earlier view is not
        // honoured.
        formMustReload = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty-box image appears only when the box live data holds no value; otherwise a
        // resume hides it.
        emptyBoxImage.setVisibility(View.GONE);
        if (activity.boxViewModel != null && activity.boxViewModel.boxLiveData.getValue() == null) {
            emptyBoxImage.setVisibility(View.VISIBLE);
        }

        // Outside the first start of the box view model, a resume re-renders from the form live
        // data, so changes made while paused show up.
        if (activity.boxViewModel != null && activity.formViewModel != null && !activity.boxViewModel.firstStart) {
            updateAdapter(activity.formViewModel.getLiveData().getValue());
        }
        // The progress bar is hidden on every resume, whether or not a render happened.
        progressForm.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters from the cached service, which may be null when onCreateView found no
        // service for the account.
        if (currentService != null) {
            currentService.unregisterTransactionListener(this);
        }

        // Guard against a partly initialized state
        if (activity == null || activity.formViewModel == null || activity.boxViewModel == null) return;

        // Drops every live-data observer registered with this fragment as its owner, so none
        // outlives the view.
        activity.formViewModel.getLiveData().removeObservers(this);

        if (activity.boxViewModel.isFullScreen) {
            // Restores the tabs that onCreateView hid for fullscreen, showing them only when the
            // box view model has the map feature.
            activity.tabLayout.setVisibility(activity.boxViewModel.showMapFeature ? View.VISIBLE : View.GONE);
        }

        // Clearing the adapter makes the next showSheet take its creation branch, which binds a
        // new adapter and fresh dividers to the new recycler view.
        activity.formViewModel.adapter = null;

        // Removes the listener that updateFormData added, so edit-session changes no longer call
        // onBaseElementChanged on a dead view.
        if (activity.formViewModel.getFormEditSession() != null)
            activity.formViewModel.getFormEditSession().removeSessionListener(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While a choice list is active, the floating button is hidden first; the branches below
        // may show it again only for sheets.
        if (activity.choiceViewModel != null && easysquareFloatingActionButton != null) {
            easysquareFloatingActionButton.setVisibility(View.GONE);
        }

        // If we have no form or a subsheet is showing after chosing a ChoiceField, don't show the option menu (except for ChoiceField)
        if (activity.formViewModel.formID == null || (isSubSheetShowing() && activity.choiceViewModel == null)) {
            menu.clear();

            if (easysquareFloatingActionButton != null)
                easysquareFloatingActionButton.setVisibility(View.GONE);
        } else if (activity.formViewModel != null && activity.formViewModel.getLiveData().getValue() != null && activity.formViewModel.adapter != null) {
            // Only continue if the view model and adapter are set

            menu.clear();

            // NONE means normal editing and shows action or choice items; any summary state shows
            // only the summary toggle.
            if (activity.formViewModel.summaryState == FormSummaryFactory.FormSummaryState.NONE) {

                if (activity.choiceViewModel == null) {
                    List<QuickMenuItem> quickMenuItems;

                    Form form = activity.formViewModel.getLiveData().getValue();
                    // In case we have actions given at on the form, show them in the options menu. If not, check for box actions.
                    if (!form.getActions().isEmpty()) {
                        quickMenuItems = onCreateFormActionsMenu(menu, form);
                    } else if (box != null) {
                        quickMenuItems = onCreateBoxActionsMenu(menu, box);
                    } else {
                        quickMenuItems = new ArrayList<>();
                    }

                    // We only show the fab menu when they are quickmenuitems
                    if (!quickMenuItems.isEmpty()) {
                        // The adapter is told whether a floating button overlays the list; the
                        // flag is reset to false below when there are no quick items.
                        activity.formViewModel.adapter.setHasFloatingButton(true);
                        // The button is created once and added to the fragment's root view; later
                        // menu builds only replace its items and show it. If the view is gone, it
                        // is created but not attached.
                        if (easysquareFloatingActionButton == null) {
                            easysquareFloatingActionButton = new EasysquareFloatingActionButton(activity);
                            easysquareFloatingActionButton.setVisibility(View.VISIBLE);
                            easysquareFloatingActionButton.setQuickMenuItems(quickMenuItems);
                            easysquareFloatingActionButton.setFloatingActionButtonClickedListener(this);

                            ViewGroup formFragment = (ViewGroup) getView();
                            if (formFragment != null) {
                                formFragment.addView(easysquareFloatingActionButton);
                            }
                        } else {
                            easysquareFloatingActionButton.setQuickMenuItems(quickMenuItems);
                            easysquareFloatingActionButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        activity.formViewModel.adapter.setHasFloatingButton(false);
                        if (easysquareFloatingActionButton != null) {
                            easysquareFloatingActionButton.setVisibility(View.GONE);
                        }
                    }
                } else {

                    // Choice mode: the toolbar offers check-all or uncheck-all, save or delete,
                    // and search, depending on the field type and where the list is displayed.
                    List<Choice> currentChoices = activity.choiceViewModel.getCurrentChoiceList();
                    // Menu items are only shown if the choice field is not in a popover on a tablet split view, and if there are choices or it is a multiple choice field
                    if ((!activity.choiceViewModel.getChoiceField().isInPopover() ||
                            (activity.choiceViewModel.getChoiceField().isInPopover() && activity.boxViewModel.isFullScreen) ||
                            (activity.choiceViewModel.getChoiceField().isInPopover() && !EasysquareApplication.getInstance().isTablet())) &&
                            (activity.choiceViewModel.isMultipleChoiceField() || currentChoices.size() > 0)) {
                        List<Choice> selectedChoices = activity.choiceViewModel.getChoiceField().getSelectedChoices();

                        int color = getResources().getColor(R.color.colorPrimary);

                        // "check all" / "uncheck all" toggle, shown if there are leaf choices
                        boolean noLeafChoice = true;
                        boolean anyChecked = false;
                        if (activity.choiceViewModel.isMultipleChoiceField()) {
                            for (Choice cp : currentChoices) {
                                if (cp.getSubchoices().size() == 0) {
                                    if (selectedChoices.contains(cp)) anyChecked = true;
                                    noLeafChoice = false;
                                }
                            }

                            if (!noLeafChoice) {
                                // Menu ids and groups are int hashes of the box id; the fixed
                                // negative ids are matched in onOptionsItemSelected, and order 2
                                // places this item after search.
                                MenuItem checkAllItem = menu.add(box.getBoxid().hashCode(), anyChecked ? -112 : -111, 2, "");
                                checkAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                checkAllItem.setOnMenuItemClickListener(menuItem -> onOptionsItemSelected(checkAllItem));
                                Drawable drawable = getResources().getDrawable(anyChecked ? R.drawable.sharp_highlight_off_white_24 : R.drawable.sharp_check_circle_white_24);
                                // mutate() gives this drawable its own state, so the colour filter
                                // does not tint other users of the same resource.
                                drawable.mutate();
                                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                                checkAllItem.setIcon(drawable);
                            }
                        }

                        // Save selection indicator
                        MenuItem finishItem = menu.add(box.getBoxid().hashCode(), activity.choiceViewModel.isMultipleChoiceField() ? -104 : -103, noLeafChoice ? 2 : 3,
                                activity.choiceViewModel.isMultipleChoiceField() ? "" : getText(R.string.choice_menutitledelete));

                        finishItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        finishItem.setOnMenuItemClickListener(menuItem -> onOptionsItemSelected(finishItem));

                        if (activity.choiceViewModel.isMultipleChoiceField()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.sharp_save_white_24);
                            drawable.mutate();
                            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                            finishItem.setIcon(drawable);
                        } else {
                            // Single choice shows the delete title as text, so any icon is
                            // removed.
                            finishItem.setIcon(null);
                        }
                    }


                    // The search item is only shown if the choice field is not in a popover on a tablet split view
                    if ((!activity.choiceViewModel.getChoiceField().isInPopover() ||
                            (activity.choiceViewModel.getChoiceField().isInPopover() && activity.boxViewModel.isFullScreen) ||
                            (activity.choiceViewModel.getChoiceField().isInPopover() && !EasysquareApplication.getInstance().isTablet()))
                            && activity.choiceViewModel.showSearchIcon()) {
                        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
                        SearchView searchView = new SearchView(activity);
                        if (searchManager != null) {
                            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
                        }
                        SearchView finalSearchView = searchView;
                        // Both submit and typing filter the choices and push the filtered list
                        // into the adapter. Returning false leaves the SearchView's default
                        // handling in place.
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String s) {
                                if (activity.choiceViewModel != null) {
                                    activity.choiceViewModel.searchChoices(s);
                                    activity.choiceViewModel.choiceAdapter.setChoiceList(activity.choiceViewModel.getCurrentChoiceList());
                                    activity.choiceViewModel.choiceAdapter.notifyDataSetChanged();
                                }
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String s) {
                                if (activity.choiceViewModel != null) {
                                    activity.choiceViewModel.searchChoices(s);
                                    activity.choiceViewModel.choiceAdapter.setChoiceList(activity.choiceViewModel.getCurrentChoiceList());
                                    activity.choiceViewModel.choiceAdapter.notifyDataSetChanged();
                                }
                                return false;
                            }
                        });

                        // The search plate and its text view are looked up by platform resource
                        // names so the text and hint can be coloured. Both lookups are
                        // null-checked, so the recolouring is simply skipped if either view is not
                        // found.
                        View plateView = finalSearchView.findViewById(finalSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null));
                        int color = getResources().getColor(R.color.colorPrimary);
                        if (plateView != null) {
                            TextView textView = (TextView) plateView.findViewById(plateView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
                            if (textView != null) {
                                textView.setTextColor(color);
                                textView.setHintTextColor(color);
                            }
                        }

                        // Order 1 puts search ahead of the check-all and finish items.
                        MenuItem searchItem = menu.add(box.getBoxid().hashCode(), -105, 1, "");
                        searchItem.setActionView(searchView);
                        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_search_white);
                        drawable.mutate();
                        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        searchItem.setIcon(R.drawable.ic_search_white);
                        // Keeps the SearchView's iconified state in step with the item: expanding
                        // opens the text field and collapsing closes it. Returning true lets both
                        // happen.
                        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                            @Override
                            public boolean onMenuItemActionExpand(MenuItem item) {
                                searchView.setIconified(false);
                                return true; // Return true to expand action view
                            }

                            @Override
                            public boolean onMenuItemActionCollapse(MenuItem item) {
                                searchView.setIconified(true);
                                return true;
                            }
                        });

                        // Clicks on the action view take the -105 branch of onOptionsItemSelected,
                        // which expands the SearchView.
                        searchItem.getActionView().setOnClickListener(view -> onOptionsItemSelected(searchItem));
                    }
                }
            } else {
                // we show a toggle button to switch the summary state
                FormSummaryFactory.FormSummaryState showingSummaryState = activity.formViewModel.summaryState.getOppositeState();
                MenuItem changeSummaryStageItem = menu.add(box.getBoxid().hashCode(), showingSummaryState == FormSummaryFactory.FormSummaryState.LONG ? -106 : -107, 1, showingSummaryState.getActionTitle());
                changeSummaryStageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                changeSummaryStageItem.setOnMenuItemClickListener(menuItem -> onOptionsItemSelected(changeSummaryStageItem));
            }
        }

        // Runs after returning from the FormActivity that loadRemainingData started, when the form
        // id may no longer be listed in the box.
        if (formMustReload) {
            formMustReload = false;

            // The cached boxlist is first searched by the current form id; finding it only updates
            // the box. Otherwise the box is searched by the id mapped from the form's original id,
            // and if found that form is opened with a forced reload.
            if (!activity.boxViewModel.containsForm(activity.formViewModel.formID) && activity.formViewModel.getLiveData() != null && activity.formViewModel.getLiveData().getValue() != null) {
                ESQAccount currentAccount = activity.mainViewModel.getAccountManager().getCurrentAccount();
                String originalId = activity.boxViewModel.getIdByOriginalId(activity.formViewModel.getLiveData().getValue().getOriginalId());
                boolean isForcedReload = false;

                // Look up the box containing the form in the cached boxlist
                if (currentAccount != null && currentAccount.getService(activity.boxViewModel.serviceID) != null) {
                    Boxlist cachedBoxList = currentAccount.getService(activity.boxViewModel.serviceID).getCachedBoxlist();
                    if (cachedBoxList != null) {
                        isForcedReload = (box = cachedBoxList.getBoxContainingFormWithId(activity.formViewModel.formID)) != null;
                    }
                }

                // Otherwise, look up the box by the original form id
                if (!isForcedReload && currentAccount != null && currentAccount.getService(activity.boxViewModel.serviceID) != null
                        && currentAccount.getService(activity.boxViewModel.serviceID).getCachedBoxlist() != null) {
                    // force the activity to load the new form, then refresh this with new box
                    box = currentAccount.getService(activity.boxViewModel.serviceID).getCachedBoxlist().getBoxContainingFormWithId(originalId);
                    if (box != null) {
                        activity.setForceReload();
                        activity.onFormHeadClicked(originalId, false);
                    }
                }
            }

        }
    }

    /**
     * Re-renders the current form from live data; it does nothing when no form has been loaded.
     */
    public void refresh() {
        if (activity.formViewModel == null || activity.formViewModel.getLiveData() == null) return;

        Form form = activity.formViewModel.getLiveData().getValue();
        if (form != null) {
            updateAdapter(form);
        }
    }


    /**
     * Adds the box actions to the options menu.
     *
     * @param menu
     * @param box
     * @return list of box QuickMenuItems to open the MultiFab
     */
    private List<QuickMenuItem> onCreateBoxActionsMenu(Menu menu, Box box) {
        // Actions flagged for the menu become overflow items and actions flagged as quick become
        // floating-button items; one action may be both, and any action without an id is skipped.
        // Both kinds use the hash of the action id, which onActionButtonClick resolves back to an
        // Action. The menu order is the action's position plus one.
        List<QuickMenuItem> quickMenuItems = new ArrayList<>();

        for (Action action : box.getActions()) {

            if (action.isIncludeInMenu() && action.getId() != null) {
                MenuItem menuItem = menu.add(box.getBoxid().hashCode(), action.getId().hashCode(), box.getActions().indexOf(action) + 1, action.getTitle());
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                // Clicks go to onOptionsItemSelected, whose default branch passes the hashed id to
                // onActionButtonClick.
                menuItem.setOnMenuItemClickListener(menuItem1 -> {
                    onOptionsItemSelected(menuItem);
                    return true;
                });
            }

            if (action.getIncludeInQuick() && action.getId() != null) {
                QuickMenuItem quickMenuItem = new QuickMenuItem();
                quickMenuItem.setQuickMenuItemIcon(action.getIcon());
                quickMenuItem.setQuickMenuItemTitle(action.getTitle());
                quickMenuItem.setItemID(action.getId().hashCode());
                quickMenuItems.add(quickMenuItem);
            }
        }

        // Let the ActionExecutor know about possible actions
        if (activity.formViewModel.getFormEditSession() != null)
            activity.formViewModel.getFormEditSession().actionExecutor().addActions(box.getActions());

        return quickMenuItems;
    }

    /**
     * Same as onCreateBoxActionsMenu, but the group is the form id hash, and overflow items also
     * need a form id while quick items do not.
     */
    private List<QuickMenuItem> onCreateFormActionsMenu(Menu menu, Form form) {

        List<QuickMenuItem> quickMenuItems = new ArrayList<>();

        for (Action action : form.getActions()) {

            if (action.isIncludeInMenu() && form.getId() != null && action.getId() != null) {
                MenuItem menuItem = menu.add(form.getId().hashCode(), action.getId().hashCode(), form.getActions().indexOf(action) + 1, action.getTitle());
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menuItem.setOnMenuItemClickListener(menuItem1 -> {
                    onOptionsItemSelected(menuItem);
                    return true;
                });
            }

            if (action.getIncludeInQuick() && action.getId() != null) {
                QuickMenuItem quickMenuItem = new QuickMenuItem();
                quickMenuItem.setQuickMenuItemIcon(action.getIcon());
                quickMenuItem.setQuickMenuItemTitle(action.getTitle());
                quickMenuItem.setItemID(action.getId().hashCode());
                quickMenuItems.add(quickMenuItem);
            }
        }

        // Let the ActionExecutor know about possible actions
        if (activity.formViewModel.getFormEditSession() != null)
            activity.formViewModel.getFormEditSession().actionExecutor().addActions(form.getActions());

        return quickMenuItems;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The fixed negative ids come from onCreateOptionsMenu; any other id is treated as the
        // hash of an action id.
        switch (item.getItemId()) {
            case -107:  // change summary form to medium
                activity.formViewModel.summaryState = FormSummaryFactory.FormSummaryState.SHORT;
                updateAdapter(activity.formViewModel.getLiveData().getValue());
                return true;
            case -106:  // change summary form to large
                activity.formViewModel.summaryState = FormSummaryFactory.FormSummaryState.LONG;
                updateAdapter(activity.formViewModel.getLiveData().getValue());
                return true;
            // Expands the search field that was attached to this item as its action view.
            case -105:  // click on search icon in choice view
                ((SearchView) item.getActionView()).onActionViewExpanded();
                return true;
            case -112: // uncheck all choices.
                // Both check-all branches leave updating the list and menu to the choice view
                // model.
                activity.choiceViewModel.changeCurrentChoiceSelection(false);

                return true;
            case -111: // check all choices.
                activity.choiceViewModel.changeCurrentChoiceSelection(true);

                return true;
            case -104: //finish this selection
                backToLastSheet();
                return true;
            case -103: //delete this choice selection
                activity.choiceViewModel.deselectAllChoices();
                backToLastSheet();
                return true;
            // After the action is dispatched, the call still falls through to the superclass,
            // which returns false for ids it does not handle.
            default:
                // Let the ActionExecutor deal with the possible action
                if (activity.formViewModel.getFormEditSession() != null)
                    onActionButtonClick(item.getItemId());
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * forwardAnim chooses the slide direction and animated chooses between sliding and an
     * immediate swap. The box-view-model callback below fires whether or not anything was
     * rendered.
     */
    void updateFormData(boolean forwardAnim, boolean animated) {
        if (progressForm != null) {
            progressForm.setVisibility(View.GONE);
        }
        Form form = activity.formViewModel.getLiveData().getValue();
        box = activity.boxViewModel.getLiveData().getValue();
        // Rendering needs the recycler view, the form, the box and an edit session; if any is
        // missing, only the callback runs.
        if (rvForm != null && form != null && box != null && activity.formViewModel.getFormEditSession() != null) {
            // The listener lets edit-session changes reach onBaseElementChanged and re-render.
            activity.formViewModel.getFormEditSession().addSessionListener(this);
            // The form counts as in the box when the box lists it or when it is the box's filter
            // form.
            activity.formViewModel.isFormInBox = activity.formViewModel.formID != null && (box.contains(activity.formViewModel.formID)
                    || activity.formViewModel.formID.equals(box.getFilterFormId()));

            // On first start, a form outside the box is rejected with an error dialog that closes
            // it, unless disableBoxCheck was set (loadRemainingData sets it before reopening a
            // form on tablets).
            if (activity.boxViewModel.firstStart && !activity.formViewModel.isFormInBox && !activity.boxViewModel.disableBoxCheck) {
                activity.boxViewModel.removeSelection();
                activity.showBasicDialog((dialog, which) -> {
                    dialog.dismiss();
                    closeForm(true);
                }, R.string.form_errorform);
                return;
            }

            // If animated is true, we need to add a slide animation while setting the new form state. Otherwise, only show the form state.
            if (animated && (!activity.boxViewModel.isFullScreen || !forwardAnim || !activity.formViewModel.subElementList.isEmpty())) {
                // Going forward into a sub level slides the new content in from the right and the
                // old out to the left; every other case uses the reverse pair.
                Animation fadeIn = (forwardAnim && isSubSheetShowing() ? slideInRight : slideInLeft);
                Animation fadeOut = (forwardAnim && isSubSheetShowing() ? slideOutLeft : slideOutRight);
                // Chaining: the end of the slide-out starts the slide-in, and the start of the
                // slide-in swaps the adapter, so the content changes only while it is out of view.
                Animation.AnimationListener slideOutEndListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rvForm.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                Animation.AnimationListener slideInStartListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        updateAdapter(form);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };

                fadeOut.setAnimationListener(slideOutEndListener);
                fadeIn.setAnimationListener(slideInStartListener);

                // In split view, the list pane slides away when the first sub level opens (stack
                // size 1) and slides back when returning to the root (size 0). Deeper levels leave
                // it as it is.
                if (!activity.boxViewModel.isFullScreen && activity.flfContainer != null) {
                    switch (activity.formViewModel.subElementList.size()) {
                        case 1:
                            if (activity.flfContainer.getVisibility() == View.VISIBLE) {
                                Animation slideOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left_translate);
                                slideOut.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        activity.flfContainer.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                activity.flfContainer.startAnimation(slideOut);
                            }
                            break;
                        case 0:
                            if (activity.flfContainer.getVisibility() != View.VISIBLE) {
                                Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_translate);
                                slideIn.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        activity.flfContainer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                activity.flfContainer.startAnimation(slideIn);
                            }

                            break;
                    }
                }

                // Starting the slide-out triggers the whole chain, including the updateAdapter
                // call from the slide-in listener.
                rvForm.startAnimation(fadeOut);

            } else {
                updateAdapter(form);
            }
        }
        // The box view model is told that loading finished even when a precondition failed or the
        // form was rejected.
        if (activity.boxViewModel.callBack != null)
            activity.boxViewModel.callBack.onFormLoadFinished();
    }

    /**
     * update the SheetRecyclerViewAdapter according to the new model
     *
     * @param form
     */
    private void updateAdapter(Form form) {
        // Any non-null form hides the empty-box image, even if the early return below then skips
        // rendering.
        if (form != null) {
            emptyBoxImage.setVisibility(View.GONE);
        }
        // Only update with an edit session and an opened form
        if (activity.formViewModel.getFormEditSession() == null || activity.formViewModel.formID == null || form == null) return;


        // Lock the form while a pending transaction locks it
        ESQAccount currentAccount = ESQAccountManager.getInstance().getCurrentAccount();
        EsqService esqService = currentAccount != null ? currentAccount.getService(activity.boxViewModel.serviceID) : null;
        if (esqService != null && form != null && esqService.getPendingTransactionsJournal() != null) {
            if (esqService.getPendingTransactionsJournal().isFormPending(form.getOriginalId()) && esqService.getPendingTransactionsJournal().isLocksForm()) {
                form.getSheet().setIsLockedByField(true);
            }
        }
        if (box != null) {
            // Check if the current form is a read-only form and lock (all) form fields
            FormHead currentFormHead = box.getFormHead(activity.formViewModel.formID);
            if (activity.formViewModel.isFormInBox && currentFormHead != null && currentFormHead.getType().equals("readonly")) {
                form.getSheet().setIsLockedByField(true);
            }
        }

        // The root sheet is the default parent; the stacks below may replace it with a sub
        // element.
        activity.formViewModel.currentParent = form.getSheet();
        String tabTitle = activity.formViewModel.currentParent.getTitle();
        String subTitle;
        // In split view the toolbar shows the box title and subtitle; fullscreen shows the sheet
        // title with an empty subtitle.
        if (!activity.boxViewModel.isFullScreen) {
            tabTitle = activity.boxViewModel.boxTitle;
            subTitle = activity.boxViewModel.boxSubTitle;
        } else {
            subTitle = "";
        }

        Choice displayedChoice = null;
        // If a choiceListNavigation is active, we need to show the corresponding list of the choicefield.
        if (!activity.formViewModel.choiceNavList.isEmpty()) {
            activity.formViewModel.currentParent = activity.formViewModel.getFormEditSession().getFormElementWithUUID(activity.formViewModel.subElementList.get(activity.formViewModel.subElementList.size() - 1));
            displayedChoice = activity.formViewModel.getFormEditSession().getChoiceWithUUID(activity.formViewModel.choiceNavList.get(activity.formViewModel.choiceNavList.size() - 1));
            tabTitle = activity.formViewModel.currentParent.getTitle();
            subTitle = displayedChoice.getTitle();
        } else if (!activity.formViewModel.subElementList.isEmpty()) {
            activity.formViewModel.currentParent = activity.formViewModel.getFormEditSession().getFormElementWithUUID(activity.formViewModel.subElementList.get(activity.formViewModel.subElementList.size() - 1));
            subTitle = activity.formViewModel.currentParent.getTitle();

        }

        // The toolbar is left untouched only for a tablet whose box view type is "headlines".
        if (activity.boxViewModel.viewType == null || !activity.boxViewModel.viewType.equals("headlines") || !EasysquareApplication.getInstance().isTablet())
            activity.updateToolBarTextViews(tabTitle, subTitle);

        // Show the current sheet or choice field
        if (activity.formViewModel.currentParent instanceof Sheet) {
            activity.choiceViewModel = null;
            if (choiceListFragment != null && choiceListFragment.isAdded()) {
                choiceListFragment.dismiss();
            }
            showSheet((Sheet) activity.formViewModel.currentParent);

        } else if (activity.formViewModel.currentParent instanceof ChoiceField) {
            showChoiceField((ChoiceField) activity.formViewModel.currentParent, displayedChoice);
        }

        // Rebuilds the options menu from the new state through onCreateOptionsMenu.
        activity.invalidateOptionsMenu();
        activity.initView(null);

        // A form id with the dummy_ prefix marks a placeholder; on phones it is closed instead of
        // shown.
        if (form.getId() != null && form.getId().startsWith("dummy_") && !EasysquareApplication.getInstance().isTablet()) {
            closeForm(true);
        }
    }

    /**
     * Logic for showing a ChoiceField.
     *
     * @param choiceField
     * @param choice
     */
    private void showChoiceField(ChoiceField choiceField, Choice choice) {
        // Hide the tab layout
        if (activity.tabLayout != null) {
            // Choice lists are shown without the tab bar; showSheet decides the tab visibility
            // again when returning to a sheet.
            activity.tabLayout.setVisibility(View.GONE);
        }

        // A sheet uses two CustomizableDivider decorations, so a third, plain divider is added
        // only when at most two exist. This stops every deeper choice level from stacking another
        // divider.
        if (rvForm != null && rvForm.getItemDecorationCount() <= 2) {
            choiceListDecor = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            rvForm.addItemDecoration(choiceListDecor);
        }

        // A new view model is built for each render from the field, the displayed choice and the
        // edit session, with an adapter wired to choiceListener.
        activity.choiceViewModel = new ChoiceViewModel(choiceField, choice, activity.formViewModel.getFormEditSession());
        activity.choiceViewModel.choiceAdapter = new ChoiceListAdapter(activity.choiceViewModel.getCurrentChoiceList(), activity.choiceViewModel, true, choiceListener);

        // Show the choice field in a dialog fragment if it is in a popover and not in fullscreen, using a Transaction.
        if (choiceField.isInPopover() && !activity.boxViewModel.isFullScreen) {
            FragmentTransaction ft = null;
            if (getFragmentManager() != null) {
                ft = getFragmentManager().beginTransaction();
            }
            Fragment prev = null;
            if (getFragmentManager() != null) {
                prev = getFragmentManager().findFragmentByTag("clf");
            }
            if (ft != null && prev instanceof ChoiceListFragment) {
                // Update model
                ((ChoiceListFragment) prev).updateAdapter();
            } else if (ft != null) {
                choiceListFragment = new ChoiceListFragment(this);
                choiceListFragment.show(ft, "clf");
            }
        } else {
            // In other cases, we show the choicefield in the entity view
            try {
                // Update the recycler view according to the Choice Model
                rvForm.setLayoutManager(new LinearLayoutManager(activity));
                rvForm.setAdapter(activity.choiceViewModel.choiceAdapter);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Logic for showing a Sheet.
     *
     * @param sheet
     */
    private void showSheet(Sheet sheet) {
        try {
            // Any dialog still open from DialogManager is closed before the sheet is rendered.
            DialogManager.dismissShowDialog();

            // Summary modes are read-only, so the whole sheet is locked.
            if (activity.formViewModel.summaryState != FormSummaryFactory.FormSummaryState.NONE) {
                sheet.setIsLockedByField(true);
            }

            ArrayList<Field> fieldList = createSections(sheet);
            boolean pdfState = false;
            // After the first visible non-section field that is invalid, every later field marked
            // as proof for validity is locked. Example: fields A (valid), B (invalid), C (proof)
            // lock C; B itself stays open because the lock test runs before B is checked.
            boolean mustValidity = true;
            for (Field field : fieldList) {
                if (!pdfState) pdfState = field instanceof PDFField;
                if (!mustValidity && field.isProofForValidity()) field.setIsLockedByField(true);
                if (field.isVisible() && !(field instanceof Section) && !field.isValid()) {
                    mustValidity = false;
                }
            }

            // The fragment in fragment_container takes the same background as the form: the PDF
            // colour if any field is a PDFField, white otherwise.
            Fragment oppchatFragment = null;
            if (getFragmentManager() != null) {
                oppchatFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
            }


            if (pdfState) {
                if (oppchatFragment != null && oppchatFragment.getView() != null) {
                    oppchatFragment.getView().setBackgroundColor(getResources().getColor(R.color.colorFormElementPdfFieldBackground, null));
                }
                layout.setBackgroundColor(getResources().getColor(R.color.colorFormElementPdfFieldBackground, null));
            } else {
                if (oppchatFragment != null && oppchatFragment.getView() != null) {
                    oppchatFragment.getView().setBackgroundColor(getResources().getColor(R.color.white, null));
                }
                layout.setBackgroundColor(getResources().getColor(R.color.white, null));
            }
            // Sub sheets hide the tabs. At the root, tablets outside fullscreen show them, phones
            // hide them, and a fullscreen tablet leaves them as they are.
            if (isSubSheetShowing()) {
                activity.tabLayout.setVisibility(View.GONE);
            } else {
                if (EasysquareApplication.getInstance().isTablet()) {
                    if (!activity.boxViewModel.isFullScreen) {
                        activity.tabLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.tabLayout.setVisibility(View.GONE);
                }
            }

            // We initialize the layout span
            if (!(rvForm.getLayoutManager() instanceof GridLayoutManager)) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 12);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (activity.formViewModel.adapter == null) {
                            return 12;
                        }
                        int span = activity.formViewModel.adapter.getSpan(position);
                        if (span > 0 && span < 12) {
                            return span;
                        }
                        return 12;
                    }
                });
                rvForm.setLayoutManager(gridLayoutManager);
            }

            // We check if the recycler view adapter can be reused
            if (activity.formViewModel.adapter != null && (activity.formViewModel.adapter.getClass().equals(ChatSheetRecyclerViewAdapter.class) && !sheet.isChat() ||
                    activity.formViewModel.adapter.getClass().equals(SheetRecyclerViewAdapter.class) && sheet.isChat())) {
                activity.formViewModel.adapter = null;
            }

            // The reuse path assumes the first two decorations are the sheet's dividers and gives
            // them the freshly built separator lists. The adapter is put back on the recycler view
            // if a choice adapter replaced it.
            if (activity.formViewModel.adapter != null && rvForm.getItemDecorationCount() >= 2) {
                // update the separator lists of the existing dividers
                RecyclerView.ItemDecoration decoration0 = rvForm.getItemDecorationAt(0);
                RecyclerView.ItemDecoration decoration1 = rvForm.getItemDecorationAt(1);

                if (decoration0 instanceof CustomizableDivider && decoration1 instanceof CustomizableDivider) {
                    ((CustomizableDivider) decoration0).setSeparatorList(activity.formViewModel.topSeparatorList);
                    ((CustomizableDivider) decoration1).setSeparatorList(activity.formViewModel.leftSeparatorList);
                }

                // update session ID and span list of the existing adapter
                activity.formViewModel.adapter.setSessionId(activity.formViewModel.getSessionID());
                activity.formViewModel.adapter.updateSpanList(activity.formViewModel.spanList);
                // A chat sheet gets a new chat adapter even on this path, and the new field list
                // is then pushed into whichever adapter is current.
                if (sheet.isChat()) setChatSheetRecyclerViewAdapter(fieldList);

                // update the adapter with the content of given fieldList
                activity.formViewModel.adapter.updateFieldList(fieldList);

                // Check if the old adapter has been removed from the rv
                if (rvForm.getAdapter() == null || !(rvForm.getAdapter() instanceof SheetRecyclerViewAdapter)) {
                    rvForm.setAdapter(activity.formViewModel.adapter);
                }

            } else {
                // recyclerview and adapter are recreated
                if (activity.formViewModel.adapter == null) {
                    if (sheet.isChat()) {
                        setChatSheetRecyclerViewAdapter(fieldList);
                    } else {
                        activity.formViewModel.adapter = new SheetRecyclerViewAdapter(fieldList, activity.formViewModel.spanList, formElementControllerFactory, activity.formViewModel.getSessionID());
                    }
                } else if (sheet.isChat()) {
                    setChatSheetRecyclerViewAdapter(fieldList);
                }
                CustomizableDivider topDecor = new CustomizableDivider(rvForm.getContext(), activity.formViewModel.topSeparatorList, DividerItemDecoration.HORIZONTAL);
                CustomizableDivider leftDecor = new CustomizableDivider(rvForm.getContext(), activity.formViewModel.leftSeparatorList, DividerItemDecoration.VERTICAL);

                rvForm.addItemDecoration(topDecor);
                rvForm.addItemDecoration(leftDecor);
                rvForm.setAdapter(activity.formViewModel.adapter);
            }

            // Scroll priority: an explicit target UUID (200 px offset, or the top if not found),
            // then the bottom for chat or for a first render that asks for it, then the choice
            // field just left, then the top for sub sheets.
            if (activity.formViewModel.scrollToUUID != null) {
                int scrollPosition = activity.formViewModel.adapter.getPosition(activity.formViewModel.scrollToUUID);
                if (rvForm.getLayoutManager() instanceof GridLayoutManager) {
                    ((GridLayoutManager) rvForm.getLayoutManager()).scrollToPositionWithOffset(scrollPosition != -1 ? scrollPosition : 0, 200);
                }
                activity.formViewModel.scrollToUUID = null;
            } else if ((sheet.isChat() || !snappedToEnd) && sheet.shouldScrollToBottom()) {
                snappedToEnd = true;
                rvForm.smoothScrollToPosition(activity.formViewModel.adapter.getItemCount() - 1);
            } else if (lastChoiceField != null) {
                // We get the recycler view position of the choice field position
                int pos = activity.formViewModel.adapter.getPosition(lastChoiceField);
                // If the current list view does not contain the selectField, we don't do anything.
                if (pos != -1)
                    rvForm.scrollToPosition(pos);
                lastChoiceField = null;
            } else if (!activity.formViewModel.subElementList.isEmpty()) {
                if (activity.formViewModel.formIdToCheckForScroll == null) {
                    rvForm.scrollToPosition(0);
                    activity.formViewModel.formIdToCheckForScroll = activity.formViewModel.formID;
                } else if (!activity.formViewModel.formIdToCheckForScroll.equals(activity.formViewModel.formID)) {
                    rvForm.scrollToPosition(0);
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Chat sheets show no dividers, so the separator lists are cleared before the chat adapter is
     * built over the field list and span list.
     */
    private void setChatSheetRecyclerViewAdapter(final ArrayList<Field> fieldList) {
        // avoid dividers
        activity.formViewModel.topSeparatorList.clear();
        activity.formViewModel.leftSeparatorList.clear();

        activity.formViewModel.adapter = new ChatSheetRecyclerViewAdapter(fieldList, activity.formViewModel.spanList, formElementControllerFactory, activity.formViewModel.getSessionID());
    }

    void closeFormForSplitScreen() {
        // The adapter is detached only when the view exists; the form id and edit session are left
        // alone, unlike closeForm.
        if (rvForm != null) {
            rvForm.setAdapter(null);
            rvForm.requestLayout();
            activity.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the selection, the form id and the edit session. In fullscreen with removeFragment
     * set, it also navigates away: it pops the back stack if possible, otherwise it finishes for a
     * missing or dummy_ form and goes back for a real one.
     */
    private void closeForm(boolean removeFragment) {
        activity.boxViewModel.removeSelection();
        activity.formViewModel.formID = null;
        closeFormForSplitScreen();
        activity.getEditSession().reset();
        if (activity.boxViewModel.isFullScreen && removeFragment) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                if (activity.formViewModel.getLiveData() == null || activity.formViewModel.getLiveData().getValue() == null || activity.formViewModel.getLiveData().getValue().getId() == null || activity.formViewModel.getLiveData().getValue().getId().startsWith("dummy_")) {
                    activity.finish();
                } else {
                    activity.onBackPressed();
                }
            }
        }
    }


    private void removeFragmentFromStack(Fragment fragment) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
            ft.commit();
            activity.getSupportFragmentManager().popBackStack();
            activity.getEditSession().reset();
        }
    }

    /**
     * Remove the last selectField with a custom slide animation. Then we call the sliding method with an animation on the new stack.
     */
    public void backToLastSheet() {

        // Does nothing outside choice mode. It records the field for scrolling, clears the whole
        // choice path, removes the field from the sub-element stack and ends choice mode before
        // re-rendering.
        if (activity.choiceViewModel != null) {
            // Remember selectField, so that we can scroll to it later!
            lastChoiceField = activity.choiceViewModel.getChoiceField().getUuid();
            FragmentManager fm = activity.getSupportFragmentManager();
            // A back-stack entry is popped only when more than one exists, so at least one entry
            // is kept.
            if (fm.getBackStackEntryCount() > 1) {
                activity.getSupportFragmentManager().popBackStack();
            }
            activity.formViewModel.choiceNavList.clear();
            activity.formViewModel.subElementList.remove(activity.choiceViewModel.getChoiceField().getUuid());

            activity.choiceViewModel = null;

            // Leaving the dialog re-renders at once without sliding; leaving an inline list slides
            // back with the backward direction.
            if (choiceListFragment != null && choiceListFragment.isAdded()) {
                choiceListFragment.dismiss();
                choiceListFragment = null;

                // Update form data without animation.
                updateFormData(false, false);

            } else {
                // Update form data with animation, but not with slide in effect.
                updateFormData(false, true);
            }
        }
    }


    /**
     * Our form consists of sections and elements, while we display only elements. Here we create the elementList, based on the section
     * list, with true subviews of Sections and Sections for rendering. This is currently valid for the sections of type border and
     * collapsible. This implementation is needed because our RecyclerView does only support one level of displaying objects.
     *
     * @param sheet
     * @return the list of fields to display
     */
    private ArrayList<Field> createSections(Sheet sheet) {


        // The three shared lists are rebuilt together with fieldList. Each entry added to
        // fieldList gets exactly one span entry, so position i in the adapter and spanList refer
        // to the same row.
        activity.formViewModel.topSeparatorList.clear();
        activity.formViewModel.leftSeparatorList.clear();
        activity.formViewModel.spanList.clear();

        ArrayList<Field> fieldList = new ArrayList<>();

        // Drops the plain divider a choice list left behind before the sheet dividers are used
        // again.
        if (rvForm != null && choiceListDecor != null) {
            rvForm.removeItemDecoration(choiceListDecor);
            choiceListDecor = null;
        }

        // A static flag, so the summary state affects every FormElement, not only this sheet.
        FormElement.isSummary = activity.formViewModel.summaryState != FormSummaryFactory.FormSummaryState.NONE;

        for (int i = 0; i < sheet.getSections().size(); i++) {

            Section section = sheet.getSections().get(i);

            // We skip sections which are not visible or empty sections in the chat, then skip sections that are based on the modes shorty and medium
            if (!section.isVisible() || (sheet.isChat() && section.getSubElements().isEmpty()) ||
                    (activity.formViewModel.summaryState == FormSummaryFactory.FormSummaryState.SHORT && !section.isFilledOut() && !(section.getVisibility() == FormElement.Visibility.PRINT)))
                continue;

            // Each section opens with a header entry of span 12 that is unlocked here and may be
            // locked again by the cascade below.
            section.setSectionHeader(true);
            section.setIsLockedByField(false);
            fieldList.add(section);
            activity.formViewModel.spanList.add(12);

            // Add the fields of the section
            if (!section.getSubElements().isEmpty()) {
                for (int j = 0; j < section.getSubElements().size(); j++) {
                    Field element = section.getSubElements().get(j);

                    // Lock flags are reset on every render and recomputed below, so a lock from an
                    // earlier render does not stick.
                    element.setIsLockedByField(false);
                    element.setShowInvalidIcon(activity.formViewModel.getFormEditSession().isShowInValidIcon());
                    // Invisible fields are skipped, except for autolocked checkbox and signature fields
                    if (!element.isVisible() && (!element.isVisible() && !(element.isAutoLock() && (element instanceof CheckBoxField || element instanceof SignatureField)))) {
                        continue;
                    }
                    // If the section is not a collapsible or a border, make a section line
                    if (!section.getCollapsible() && !section.getStyle().equals("border")) {

                        if (element.hasTopSeparator() || (j == 0 && section.hasTopSeparator())) {
                            activity.formViewModel.topSeparatorList.add(element.getUuid());
                        }

                        if (element.hasLeftSeparator()) {
                            activity.formViewModel.leftSeparatorList.add(element.getUuid());
                        }
                    }

                    // If the sheet is not editable or a filled out autolock field is reached, lock all fields collected so far (except supported buttons).
                    if (!sheet.isEditable() || element.isAutoLock() && (element instanceof CheckBoxField || element instanceof SignatureField) && element.isFilledOut()) {
                        for (Field field : fieldList) {
                            if (field instanceof ButtonField && isButtonActionSupported((ButtonField) field, sheet)) {
                                field.setIsLockedByField(false);
                            } else {
                                field.setIsLockedByField(true);
                            }
                        }
                        if (!sheet.isEditable()) {
                            // force locked on all components except for: button
                            element.setIsLockedByField(!(element instanceof ButtonField) || !isButtonActionSupported((ButtonField) element, sheet));
                        }
                    }

                    // Special logic for handling buttons, which are locked if their action is not supported
                    if (element instanceof ButtonField && !element.isAutoLock()) {
                        element.setIsLockedByField(!isButtonActionSupported((ButtonField) element, sheet));
                    }

                    // Only fields of plain sections become rows of their own; fields of
                    // collapsible and border sections are not added.
                    if (!section.getCollapsible() && !section.getStyle().equals("border")) {
                        activity.formViewModel.spanList.add(element.getSpan(EasysquareApplication.getInstance().isTablet()));
                        fieldList.add(element);
                    }
                }
            }


            // Closing section element after the fields of the section
            Section vSection = new Section(section);
            vSection.setSectionHeader(false);
            vSection.setSectionHeaderUuid(section.getUuid());
            if (section.hasBottomSeparator() && section.hasVisibleChild() && !section.getCollapsible() && !section.getStyle().equals("border")) {
                if (!section.getSubElements().isEmpty()) {
                    activity.formViewModel.topSeparatorList.add(vSection.getUuid());
                }
            }
            activity.formViewModel.spanList.add(12);
            fieldList.add(vSection);
        }

        // Adjust the spans so that each row fills the full width of 12
        int coveredWidth = 0;
        for (int index = 0; index < activity.formViewModel.spanList.size(); index++) {
            int currentWidth = activity.formViewModel.spanList.get(index).intValue();
            if (currentWidth <= 0 || currentWidth >= 12) currentWidth = 12;

            int nextWidth = (index + 1) < activity.formViewModel.spanList.size() ? activity.formViewModel.spanList.get(index + 1).intValue() : 0;

            int maxSectionCovered = 12 - coveredWidth;
            if (currentWidth + nextWidth > maxSectionCovered || nextWidth == 0) {
                coveredWidth = 0;
                currentWidth = maxSectionCovered;
            } else {
                coveredWidth = coveredWidth + currentWidth;
            }

            activity.formViewModel.spanList.set(index, currentWidth);
        }

        return fieldList;
    }

    @Override
    public void onActionButtonClick(int actionId) {

        if (activity.formViewModel.getFormEditSession() == null) return;
        ActionExecutor actionExecutor = activity.formViewModel.getFormEditSession().actionExecutor();

        Action action = actionExecutor.getActionWithIdHash(actionId);
        if (action != null) {
            if (action.getId().equalsIgnoreCase("cmdsave") || action.getId().equalsIgnoreCase("cmdsend")) {
                DialogManager.showLoadFormAndExecuteActionsDialog(getContext(), false, action);
            }
            processAction(actionExecutor, action, false);
        } else {
            activity.showBasicDialog((dialog, which) -> {
                dialog.dismiss();
            }, R.string.form_errorvalid2);
        }
    }

    /**
     * A request for confirmation shows a dialog whose positive button re-runs this method with
     * confirmed set to true. The checks are independent, so each response may trigger its own
     * dialog.
     */
    private void processAction(ActionExecutor actionExecutor, Action action, boolean confirmed) {
        ActionExecutor.ActionResponse actionResponse = actionExecutor.processAction(action, confirmed);

        if (actionResponse.equals(ActionExecutor.ActionResponse.CONFIRMATION_DIALOG_REQUESTED)) {
            DialogManager.showConfirmationDialog(activity, action.getConfirmation(),
                    (dialog, which) -> {
                        processAction(actionExecutor, action, true);
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
        }

        if (actionResponse.equals(ActionExecutor.ActionResponse.WAIT_FOR_SERVER_DIALOG_REQUESTED))
            DialogManager.showWaitingForServerDialog(activity);

        // A processed server send shows the loading dialog again, matching the one shown before
        // processing in onActionButtonClick.
        if (action.getId().equalsIgnoreCase("cmdsend") && actionResponse.equals(ActionExecutor.ActionResponse.SERVER_ACTION_PROCESSED)) {
            DialogManager.showLoadFormAndExecuteActionsDialog(getContext(), false, action);
        }
    }

    @Override
    public void onFormSaved(String json) {
        // ignore
    }

    @Override
    public void onSaveFormAction() {

    }

    @Override
    public void onActionCompleted(String out, TransactionInfo transactionInfo) {
        // For template boxes, the previous form is removed from the DB after success
        if (box != null && box.getType() != null && box.getType().equals(Box.BoxType.template) && out.equals("200")) {
            activity.formViewModel.deleteFormFromDB(transactionInfo.previousId);
            activity.formViewModel.formID = null;
        }
    }

    @Override
    public void onError(TransactionInfo transactionInfo, String out) {
        if (activity == null) return;
        // Without waiting for a response, store and check the form; otherwise show the error
        if (transactionInfo.serverActionType != null && !transactionInfo.serverActionType.isWaitForResponse()) {

            if (activity.formViewModel != null) {
                checkCloseOrLetOpenForm(transactionInfo);
            }
        } else {
            activity.showBasicDialog((dialog, which) -> {
                dialog.dismiss();
            }, out);
        }
    }


    /**
     * Waits until the boxlist is loaded and then opens the form with the given id.
     *
     * @param actionFormID
     * @param actionFormInOriginalBoxlist
     */
    public void loadRemainingData(final String actionFormID, final boolean actionFormInOriginalBoxlist) {
        new Thread() {
            @Override
            public void run() {
                try {
                    while (activity.boxViewModel.isLoading && !actionFormInOriginalBoxlist) {
                        Thread.sleep(100);
                    }
                    DialogManager.dismissShowDialog();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Notice boxes open the form head directly
                            if (activity.boxViewModel.boxID.equals("CN_NOTICE")) {
                                activity.onFormHeadClicked(actionFormID, activity.boxViewModel.isQuickMarked, true);
                            } else {
                                // The other paths use a deep-link URI built from the service, box
                                // and form ids.
                                Uri actionViewUri = DeepLinkURIParser.createURI(activity.boxViewModel.serviceID, activity.boxViewModel.boxID, null, actionFormID, "deeplink");
                                Intent actionViewIntent;

                                // For messages, remove the form fragment; otherwise reset the edited state
                                if (activity.formViewModel.getBoxID() != null) {
                                    Fragment formFragment = activity.getSupportFragmentManager().findFragmentByTag("ff");
                                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

                                    if (activity.formViewModel.getBoxID().equals("ESQ_MESSAGES")) {
                                        if (formFragment != null) {
                                            ft.remove(formFragment);
                                            ft.commit();
                                            activity.getSupportFragmentManager().popBackStack();
                                            if (activity.getEditSession() != null) {
                                                activity.getEditSession().reset();
                                            }

                                            if (activity.getSupportFragmentManager().findFragmentByTag("flf") == null)
                                                activity.finish();
                                        }
                                    } else if (activity != null && activity.getEditSession() != null) {
                                        activity.getEditSession().resetEdited();
                                    }
                                }

                                // On tablets, a form already in the box restarts the activity with
                                // box checking disabled and finishes this one. Otherwise a new
                                // activity is started, and formMustReload makes the next menu
                                // build relocate the form.
                                if (EasysquareApplication.getInstance().isTablet()) {
                                    if (activity.boxViewModel.containsForm(actionFormID) && !actionFormInOriginalBoxlist) {
                                        activity.boxViewModel.disableBoxCheck = true;
                                        actionViewIntent = IntentUtils.getFormActivityIntent(activity.boxViewModel.serviceID, activity.boxViewModel.boxID, true, false, actionViewUri);
                                        activity.startActivityBackAnimation(actionViewIntent);
                                        activity.finish();
                                    } else {
                                        actionViewIntent = IntentUtils.getFormActivityIntent(activity.boxViewModel.serviceID, activity.boxViewModel.boxID, false, true, actionViewUri);
                                        if (activity.getSupportFragmentManager().findFragmentByTag("ff") != null && !activity.formViewModel.isFormInBox && activity.getEditSession() != null) {
                                            activity.getEditSession().resetEdited();
                                        }
                                        formMustReload = true;
                                        activity.startActivityForwardAnimation(actionViewIntent);
                                    }

                                } else {
                                    // On phones, a form already in the box is opened by going back
                                    // and selecting its form head. Otherwise a new FormActivity is
                                    // started with the reload flag set.
                                    if (activity.boxViewModel.containsForm(actionFormID) && !actionFormInOriginalBoxlist) {
                                        activity.onBackPressed();
                                        activity.onFormHeadClicked(actionFormID, false);
                                        // Otherwise start a new FormActivity
                                    } else {
                                        actionViewIntent = IntentUtils.getFormActivityIntent(activity.boxViewModel.serviceID, activity.boxViewModel.boxID, false, true, actionViewUri);
                                        formMustReload = true;
                                        activity.startActivityForwardAnimation(actionViewIntent);
                                    }
                                }
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    Timber.e("Error: %s", e.getMessage());
                }
            }
        }.start();
    }

    @Override
    public void onTransactionFinished(TransactionInfo transactionInfo, String out, String mimeType) {
        try {
            // Only transactions whose session id matches the current edit session are handled;
            // results for other sessions are dropped.
            if (activity.formViewModel == null || activity.formViewModel.getFormEditSession() == null || !(Objects.equals(transactionInfo.sessionId, activity.formViewModel.getFormEditSession().getSessionId())))
                return;

            ESQAccount account = activity.mainViewModel.getAccountManager().getCurrentAccount();
            EsqService service = null;
            if (account != null)
                service = account.getService(activity.boxViewModel.serviceID);

            Intent intent = null;
            // The response text is read both as a navigation intent and as a URI, using the
            // service's class value when a service is available.
            if (out != null) {
                intent = ESQLinkUtil.getNavigationIntent(out, service != null ? service.getXuClass() : null);
            }

            // If the response is an URL, check if the URI has LinkNavigationType.openform
            Uri responseURI = null;
            if (out != null)
                responseURI = ESQLinkUtil.getUri(out, service != null ? service.getXuClass() : null);

            // Without a URI, or with an unknown navigation type: an http response, or any URI
            // while the fragment is detached, opens a browser. Any other result refreshes, stores
            // and closes or reloads.
            if (responseURI == null || ESQLinkUtil.getLinkNavigationType(responseURI) == ESQLinkUtil.LinkNavigationType.unknown) {

                if (responseURI != null && (!isAdded() || (out != null && out.startsWith("http")))) {
                    DialogManager.dismissShowDialog();
                    Set<String> usedParams = responseURI.getQueryParameterNames();
                    boolean inAppTarget = false;
                    // Any query parameter name containing "apptarget" selects the in-app browser;
                    // otherwise an external view intent opens the URI.
                    for (String key : usedParams) {
                        // A query parameter name containing "apptarget" opens the in-app
                        // browser; otherwise an external view intent is opened.
                        if (key.contains("apptarget")) {
                            inAppTarget = true;
                        }
                    }
                    if (inAppTarget) {
                        startActivity(IntentUtils.getInAppBrowserIntent(responseURI));
                    } else {
                        startActivity(IntentUtils.getActionViewIntent(responseURI, false));
                    }
                } else {
                    DialogManager.dismissShowDialog();

                    if (out != null && out.equals("200")) {
                        // The first argument is true only while the box view model has no data
                        // yet.
                        activity.boxViewModel.startBoxListCall(activity.boxViewModel.hasData() ? false : true, true);

                        // Outside of fullscreen, show an empty dummy form
                        if (!activity.boxViewModel.isFullScreen) {
                            Form form = new Form();
                            form.setXmlId("dummy_" + UUID.randomUUID().toString());
                            updateAdapter(form);
                        }
                    }

                    if (activity.formViewModel != null) {
                        checkCloseOrLetOpenForm(transactionInfo);
                    } else {
                        closeForm(true);
                    }
                }
            } else {
                // Navigation types other than deeplink and openform close the form without
                // removing the fragment, so the intent below can take over.
                if (isAdded() && ESQLinkUtil.getLinkNavigationType(responseURI) != ESQLinkUtil.LinkNavigationType.deeplink
                        && ESQLinkUtil.getLinkNavigationType(responseURI) != ESQLinkUtil.LinkNavigationType.openform) {
                    DialogManager.dismissShowDialog();
                    closeForm(false);
                }

                // openform reads the target id from the "id" parameter and refreshes the box list.
                // The flag records whether the form was already listed, which makes
                // loadRemainingData skip waiting.
                if (ESQLinkUtil.getLinkNavigationType(responseURI) == ESQLinkUtil.LinkNavigationType.openform) {
                    String webFormID = responseURI.getQueryParameter("id");
                    if (webFormID != null) {

                        boolean actionFormInOriginalBoxlist = false;
                        if (activity.boxViewModel.containsForm(webFormID)) {
                            // we run a boxlist call so that the last loadRemainingData() logic can rely on a filled original boxlist!
                            activity.boxViewModel.startBoxListCall(activity.mainViewModel.hasConnectivity(), true);
                            actionFormInOriginalBoxlist = true;
                        } else {
                            activity.boxViewModel.startBoxListCall(activity.mainViewModel.hasConnectivity(), true);
                        }
                        loadRemainingData(webFormID, actionFormInOriginalBoxlist);
                    }

                } else if (intent != null) {
                    DialogManager.dismissShowDialog();
                    this.startActivity(intent);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * The form is stored before it is closed or reloaded, so local edits survive. Actions that
     * lock the form close it; all others reload it.
     */
    private void checkCloseOrLetOpenForm(TransactionInfo transactionInfo) {
        // We temporary store the current state
        activity.formViewModel.storeCurrentFormToDb();
        if (transactionInfo.serverActionType != null && transactionInfo.serverActionType.isLocksForm()) {
            closeForm(true);
        } else {
            activity.formViewModel.loadCurrentForm();
        }
    }

    @Override
    public void onBaseElementChanged(BaseElement baseElement) {
        updateAdapter(activity.formViewModel.getLiveData().getValue());
    }


    private boolean isSubSheetShowing() {
        // Choice fields count as well, since they are pushed onto the same stack.
        return activity.formViewModel.subElementList.size() > 0;
    }

    private boolean isFullscreen() {
        return activity.boxViewModel.isFullScreen;
    }

    private boolean isButtonActionSupported(ButtonField bf, Sheet sh) {
        boolean isActionSupported = true;
        String url = bf.getUrl();
        if (url.startsWith("oppc://action")) {

            // An action button is supported if its url references a form action or, if the form has no actions, a box action.
            boolean hasServerAction = false;
            boolean hasLocalAction = sh.getParentForm().getActions().size() > 0;

            for (Action action : sh.getParentForm().getActions()) {
                if (url.contains(action.getId())) {
                    hasServerAction = true;
                    break;
                }
            }

            if (!hasServerAction && !hasLocalAction && activity.boxViewModel != null && activity.boxViewModel.actions != null) {
                for (Action action : activity.boxViewModel.actions) {
                    if (url.contains(action.getId())) {
                        hasServerAction = true;
                        break;
                    }
                }
            }

            isActionSupported = hasServerAction;
        }

        return isActionSupported;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The width is recomputed only on tablets; phones keep the padding set in onCreateView.
        super.onConfigurationChanged(newConfig);

        // Update width for tablets
        if (EasysquareApplication.getInstance().isTablet())
            calculateWidthForFormView();
    }

    private void calculateWidthForFormView() {
        // The form view takes the screen width without 33 percent and the padding
        int horizontalPadding = (int) getResources().getDimension(R.dimen.form_primary_margin);

        float widthScreenDP = Utils.pxToDp(activity.getResources().getDisplayMetrics().widthPixels, activity);
        // Example: a 1200 dp screen with a 16 dp margin gives 1200 - 396 - 32 = 772 dp, which is
        // converted to pixels and applied as the content width.
        float contentWidth = Utils.dpToPx((int) (widthScreenDP - (33 * widthScreenDP) / 100 - Utils.pxToDp(horizontalPadding, activity) * 2), activity);

        TabletUtils.adjustContentWidth(layout, (int) contentWidth);
    }

}
