/*
 * Hosts a box of a service: its form list, the map of its pins and the open form, either in one
 * full-screen container or in a split view with a pager. onCreate builds BoxViewModel from the
 * extras, picks the layout, adds two tabs to the app bar and observes the box, form and link-form
 * live data. A form named by the extras or a link is kept in pendingFormId. openPendingForm opens
 * it after the box list call or, without a box or connection, at once. Clicks and that pending
 * form go through openForm, which may ask about a saved edit script, then loadForm, which resets
 * FormViewModel and starts the form call. Results come back through onFormChanged and
 * onUrlFormChanged.
 */
package com.zenrivo.easysquare.usecases.box;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.UrlForm;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.databinding.ActivityFormBinding;
import com.zenrivo.easysquare.databinding.ActivityFormSplitBinding;
import com.zenrivo.easysquare.editsession.FormEditSession;
import com.zenrivo.easysquare.editsession.FormSummaryFactory;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.usecases.box.choice.ChoiceViewModel;
import com.zenrivo.easysquare.usecases.box.map.MapFragment;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.usecases.navigation.DeepLinkURIParser;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.widget.IconTextView;
import com.zenrivo.easysquare.viewmodel.BoxViewModel;
import com.zenrivo.easysquare.viewmodel.FormViewModel;

import java.io.File;

/**
 * A box of a service: its list of form heads, the map of their pins and the open form.
 * Full screen (phones, deep links, summaries): one container showing the list (or the map, by
 * tab) and, on top of it, the form. Split view (tablets): the list on the left, form and map
 * pages on the right. Extras: s_id, b_id, m_show, b_fs, f_id (summary), form_summary_state; data =
 * a link naming the form to open (f_id or id).
 */
public class FormActivity extends DrawerActivity implements FormListFragment.OnListFragmentInteractionListener {

    public BoxViewModel boxViewModel;
    public FormViewModel formViewModel;
    /**
     * A non-null value makes a back press return to the form's last sheet; loadForm clears it for
     * each new form.
     */
    public ChoiceViewModel choiceViewModel;
    public TabLayout tabLayout;
    public MapFragment mapFragment;
    /**
     * Stays null in the full-screen layout, so much of the code tests fragmentPager == null to
     * tell full screen from split view.
     */
    public ViewPagerNoSwipe fragmentPager;
    public View flfContainer;
    /**
     * NONE unless the extra is given; any other state skips the edit-script question in openForm
     * and is passed to FormViewModel.init.
     */
    private FormSummaryFactory.FormSummaryState summaryState;
    /**
     * Cleared by openPendingForm, so the linked form opens only once even if several paths call
     * it.
     */
    private String pendingFormId;
    /**
     * Set by setForceReload and used up by the next onFormHeadClicked, which then reloads even the
     * form already shown.
     */
    private boolean forceReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String serviceID = intent.getStringExtra("s_id");
        String boxID = intent.getStringExtra("b_id");
        boolean showMap = intent.getBooleanExtra("m_show", false);
        boolean fullScreen = intent.getBooleanExtra("b_fs", false);
        String state = intent.getStringExtra("form_summary_state");
        // The extra must name a FormSummaryState constant, since valueOf throws for any other
        // string.
        summaryState = state != null ? FormSummaryFactory.FormSummaryState.valueOf(state) : FormSummaryFactory.FormSummaryState.NONE;

        // ViewModelProvider hands back the stored model after a configuration change, so the
        // factory, and with it the intent values, only take effect on the first creation.
        boxViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass.cast(new BoxViewModel(serviceID, boxID, showMap, fullScreen));
            }
        }).get(BoxViewModel.class);
        // a summary has no box to check its form against
        boxViewModel.disableBoxCheck |= boxID == null;
        formViewModel = new ViewModelProvider(this).get(FormViewModel.class);
        formViewModel.setContext(this);

        View content;
        // Full screen inflates one fragment container; split view also keeps the list container
        // and pager, whose being non-null marks the split layout elsewhere.
        if (fullScreen) {
            content = ActivityFormBinding.inflate(getLayoutInflater()).getRoot();
        } else {
            ActivityFormSplitBinding split = ActivityFormSplitBinding.inflate(getLayoutInflater());
            flfContainer = split.containerFlf;
            fragmentPager = split.viewPager;
            fragmentPager.setAdapter(new FormPagerAdapter());
            content = split.getRoot();
        }
        initContentCompose(R.layout.activity_drawer_label_compose, content);
        tabLayout = new TabLayout(this);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.color_on_primary));
        // Position 0 is the list in full screen and the form in split view, and position 1 is the
        // map; showPage relies on these positions.
        addTab(fullScreen ? "list" : "document-empty");
        addTab("location");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Stays hidden until onBoxChanged finds that the box has a map.
        tabLayout.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.app_bar)).addView(tabLayout);
        initView(null);

        boxViewModel.getLiveData().observe(this, box -> onBoxChanged());
        formViewModel.getLiveData().observe(this, this::onFormChanged);
        formViewModel.getUrlFormLiveData().observe(this, this::onUrlFormChanged);

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragments itself, so only the map
        // reference is looked up again; no fragment is added and no pending form is read.
        if (savedInstanceState != null) {
            mapFragment = (MapFragment) fm.findFragmentByTag(MapFragment.TAG);
            return;
        }
        Uri data = intent.getData();
        pendingFormId = intent.getStringExtra("f_id");
        // An f_id extra wins; otherwise a hierarchical link gives the DeepLinkURIParser form-id
        // parameter or, failing that, "id", so a link ending in ?id=42 opens form 42.
        if (pendingFormId == null && data != null && data.isHierarchical()) {
            pendingFormId = data.getQueryParameter(DeepLinkURIParser.FORM_ID) != null ? data.getQueryParameter(DeepLinkURIParser.FORM_ID) : data.getQueryParameter("id");
        }
        // a form opened by a link in full screen is shown alone, without the list below it
        if (fullScreen && pendingFormId != null) {
            // commitNow makes the fragment findable at once, so showFormFragment in
            // openPendingForm sees it and does not add a second FormFragment.
            fm.beginTransaction().replace(R.id.fragment_container, new FormFragment(), FormFragment.TAG).commitNow();
        } else {
            // The list goes into the single container in full screen and into the left container
            // in split view.
            fm.beginTransaction().replace(fullScreen ? R.id.fragment_container : R.id.container_flf, new FormListFragment(), FormListFragment.TAG).commit();
        }
        // the linked form is opened once the box list is there, so it can be checked against it
        if (boxID != null) {
            // With a box, openPendingForm is passed as the callback so the linked form opens once
            // the list has arrived.
            boxViewModel.startBoxListCall(mainViewModel.hasConnectivity(), true, null, this::openPendingForm);
        }
        // Without a box or a connection the form opens now; if the call also calls back, the
        // second openPendingForm finds pendingFormId already null and does nothing.
        if (boxID == null || !mainViewModel.hasConnectivity()) {
            openPendingForm();
        }
    }

    @Override
    protected void updateServiceData(@Nullable ServiceListData serviceListData) {
        super.updateServiceData(serviceListData);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(@Nullable View rootView) {
        super.initView(rootView);
    }

    public FormEditSession getEditSession() {
        return formViewModel.getFormEditSession();
    }

    public void setForceReload() {
        forceReload = true;
    }

    public void updateToolBarTextViews(String title, String subtitle) {
        setTitle(title);
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    /**
     * Opens a sub-sheet or choice list of the form (a choice list of a popover field in split view
     * without the slide).
     */
    public void toSubContent(String uuid) {
        // Each sub-sheet or choice list pushes its uuid; onBackPressed pops one entry per press.
        formViewModel.subElementList.add(uuid);
        FormElement element = getEditSession() != null ? getEditSession().getFormElementWithUUID(uuid) : null;
        // Only a popover choice field in split view is opened without the slide; full screen and
        // all other elements pass true.
        boolean popover = element instanceof ChoiceField && ((ChoiceField) element).isInPopover() && !boxViewModel.isFullScreen;
        FormFragment formFragment = findFormFragment();
        if (formFragment != null) {
            formFragment.updateFormData(true, !popover);
        }
    }

    public void updateFormFragment() {
        FormFragment formFragment = findFormFragment();
        if (formFragment != null) {
            formFragment.refresh();
        }
    }

    @Override
    public void onFormHeadClicked(String formId, boolean quickFiltering) {
        // offlineMode is false here, so the form is fetched online whenever a connection exists.
        onFormHeadClicked(formId, quickFiltering, false);
    }

    @Override
    public void onFormHeadClicked(String formId, boolean quickFiltering, boolean offlineMode) {
        boxViewModel.firstStart = false;
        formViewModel.isDeepJumpOrDeepLink = false;
        // The form counts as already shown when its id is the current one, its data is loaded and
        // no reload was forced; then only the loading dialog opened by the row is closed.
        boolean shown = formId.equals(formViewModel.formID) && formViewModel.getLiveData().getValue() != null && !forceReload;
        // Reset at once so a forced reload covers just this one click.
        forceReload = false;
        boxViewModel.selectForm(formId);
        showFormFragment();
        if (shown) {
            DialogManager.dismissShowDialog();
        } else {
            openForm(formId, !offlineMode && mainViewModel.hasConnectivity());
        }
    }

    @Override
    public void onFormHeadFavouriteChange(String formHeadId, boolean isFav, String serviceId) {
        // The favourite change is sent only if the current account has this service; otherwise
        // nothing happens.
        ESQAccount account = mainViewModel.getAccountManager().getCurrentAccount();
        EsqService service = account != null ? account.getService(serviceId) : null;
        if (service != null) {
            service.sendFilterActionForm(isFav, formHeadId);
        }
    }

    @Override
    public void onBackPressed() {
        FormFragment formFragment = findFormFragment();
        boolean drawerOpen = drawer != null && drawer.isDrawerOpen(Gravity.END);
        // Back is handled in steps, each press taking one: leave a choice list, pop a sub-sheet,
        // ask about unsaved edits, then close the full-screen form; with the end drawer open or no
        // form, the default back runs.
        if (!drawerOpen && formFragment != null && formViewModel.formID != null) {
            if (choiceViewModel != null) {
                formFragment.backToLastSheet();
                return;
            }
            if (!formViewModel.subElementList.isEmpty()) {
                formViewModel.subElementList.remove(formViewModel.subElementList.size() - 1);
                formFragment.updateFormData(false, true);
                return;
            }
            if (getEditSession() != null && getEditSession().isCurrentFormEdited()) {
                // After the discard is confirmed, the script is deleted and the edit mark reset,
                // and the repeated onBackPressed now passes the edit check and closes the form.
                DialogManager.showDiscardChangesDialog(this, (dialog, which) -> {
                    getEditSession().deleteEditScript();
                    getEditSession().resetEdited();
                    onBackPressed();
                });
                return;
            }
            // Only full screen has a FormFragment back-stack entry from showFormFragment; popping
            // it shows the list again after the selection and session are cleared. A form opened
            // by link has no entry, so back leaves the activity.
            if (fragmentPager == null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                boxViewModel.removeSelection();
                formViewModel.formID = null;
                if (getEditSession() != null) {
                    getEditSession().reset();
                }
                getSupportFragmentManager().popBackStackImmediate();
                return;
            }
        }
        super.onBackPressed();
    }

    private void openPendingForm() {
        if (pendingFormId != null) {
            String formId = pendingFormId;
            pendingFormId = null;
            boxViewModel.selectForm(formId);
            showFormFragment();
            // Marks this open as coming from a link; onFormHeadClicked clears the mark for forms
            // opened from the list.
            formViewModel.isDeepJumpOrDeepLink = true;
            openForm(formId, mainViewModel.hasConnectivity());
        }
    }

    /**
     * Offers to restore the edits left from an interrupted session of this form (or to discard
     * them, after a second question), then loads the form.
     */
    private void openForm(String formId, boolean online) {
        // If the user data folder is not available, the form loads without any question about a
        // script.
        File folder = FileUtils.getUserDataPath("editscripts");
        // the file FormEditSession keeps the edit script of this form in
        File script = folder == null ? null : new File(folder, boxViewModel.serviceID + "_" + boxViewModel.boxID + "_" + formId);
        // A summary never offers a restore, and neither does a missing folder or script file.
        if (summaryState != FormSummaryFactory.FormSummaryState.NONE || script == null || !script.exists()) {
            loadForm(formId, online, false, false);
            return;
        }
        // A positive first answer resumes the script. Any other answer asks a second question (the
        // true flag); there a positive answer deletes the script, and anything else starts over
        // with the first question.
        DialogManager.showEditScriptDialog(this, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                loadForm(formId, online, false, true);
            } else {
                DialogManager.showEditScriptDialog(this, (dialog2, which2) -> {
                    if (which2 == DialogInterface.BUTTON_POSITIVE) {
                        loadForm(formId, online, true, false);
                    } else {
                        openForm(formId, online);
                    }
                }, true);
            }
        }, false);
    }

    private void loadForm(String formId, boolean online, boolean deleteEditScript, boolean resumeEditScript) {
        // Resetting the form, both navigation stacks and the choice model puts back navigation at
        // the new form's top level before its data arrives.
        formViewModel.resetForm();
        formViewModel.subElementList.clear();
        formViewModel.choiceNavList.clear();
        choiceViewModel = null;
        Box box = boxViewModel.getLiveData().getValue();
        // The box may not be loaded yet, as for a link or summary, and then no form head is
        // passed.
        formViewModel.init(this, boxViewModel.serviceID, boxViewModel.boxID, formId, box != null ? box.getFormHead(formId) : null,
                deleteEditScript, resumeEditScript, summaryState);
        // The result comes back through the live data observed in onCreate, that is, onFormChanged
        // or onUrlFormChanged.
        formViewModel.startFormCall(online);
        formViewModel.informServerAboutOpenForm();
    }

    private void showFormFragment() {
        // In split view the form is pager page 0. In full screen, FormFragment is added over the
        // list with a back-stack entry only if none exists, so repeated clicks do not stack
        // copies.
        if (fragmentPager != null) {
            fragmentPager.setCurrentItem(0);
        } else if (getSupportFragmentManager().findFragmentByTag(FormFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FormFragment(), FormFragment.TAG)
                    .addToBackStack(null).commit();
        }
    }

    /**
     * The fragment is found by type, not by tag, because in split view the pager adds the
     * FormFragment under its own tag.
     */
    public FormFragment findFormFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FormFragment) {
                return (FormFragment) fragment;
            }
        }
        return null;
    }

    /**
     * New box values: the list's buttons are set up again, the map follows, and in full screen the
     * list/map tabs show while the list does and the box has a map, and the bar shows the box's title.
     */
    private void onBoxChanged() {
        invalidateOptionsMenu();
        // Only in full screen while the list is showing, the tabs appear when the box has the map
        // feature and its view type is not "headlines".
        if (fragmentPager == null && findFormFragment() == null) {
            tabLayout.setVisibility(boxViewModel.showMapFeature && !"headlines".equals(boxViewModel.viewType) ? View.VISIBLE : View.GONE);
            FormListFragment list = (FormListFragment) getSupportFragmentManager().findFragmentByTag(FormListFragment.TAG);
            if (list != null) {
                list.showBoxTitle();
            }
        }
        if (fragmentPager != null && fragmentPager.getAdapter() != null) {
            // The pager's page count depends on showMapFeature, so it is told to count again.
            fragmentPager.getAdapter().notifyDataSetChanged();
        }
        if (mapFragment != null) {
            mapFragment.loadPins();
        }
    }

    private void onFormChanged(Form form) {
        FormFragment formFragment = findFormFragment();
        // The fragment may be attached before its view exists, and then there is nothing to fill
        // yet.
        if (formFragment != null && formFragment.getView() != null) {
            formFragment.updateFormData(true, true);
        }
        // A null form together with an error message means the load failed; the message is cleared
        // after showing so it appears only once.
        if (form == null && formViewModel.errorMessage != null) {
            DialogManager.dismissShowDialog();
            showBasicDialog((dialog, which) -> dialog.dismiss(), formViewModel.errorMessage);
            formViewModel.errorMessage = null;
        }
    }

    /**
     * A form answered with a link instead of a form: the link is followed.
     */
    private void onUrlFormChanged(UrlForm urlForm) {
        if (urlForm != null && urlForm.getUrl() != null) {
            DialogManager.dismissShowDialog();
            ESQAccount account = mainViewModel.getAccountManager().getCurrentAccount();
            EsqService service = account != null ? account.getService(boxViewModel.serviceID) : null;
            // The link and the service's class, when known, decide the target; a null intent
            // leaves the user on the current screen.
            Intent intent = ESQLinkUtil.getNavigationIntent(urlForm.getUrl(), service != null ? service.getXuClass() : null);
            if (intent != null) {
                startActivityForwardAnimation(intent);
            }
        }
    }

    private void addTab(String icon) {
        IconTextView view = new IconTextView(this);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(22);
        view.setTextColor(ContextCompat.getColor(this, R.color.color_on_primary));
        view.setIcon(icon);
        // Tabs carry no tag or id, so their meaning comes only from the order they are added in.
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));
    }

    /**
     * Page 0 is the list (full screen) or the form (split view), page 1 the map.
     */
    private void showPage(int page) {
        if (fragmentPager != null) {
            fragmentPager.setCurrentItem(page);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment list = fm.findFragmentByTag(FormListFragment.TAG);
        FragmentTransaction transaction = fm.beginTransaction();
        // The map fragment is created on the first switch to page 1 and then only shown or hidden,
        // not replaced, so it is kept across tab switches.
        if (page == 1 && mapFragment == null) {
            mapFragment = new MapFragment();
            transaction.add(R.id.fragment_container, mapFragment, MapFragment.TAG);
        }
        if (mapFragment != null) {
            if (page == 1) {
                transaction.show(mapFragment);
            } else {
                transaction.hide(mapFragment);
            }
        }
        if (list != null) {
            if (page == 1) {
                transaction.hide(list);
            } else {
                transaction.show(list);
            }
        }
        transaction.commit();
    }

    /**
     * Pages of the split view: the form, and the map when the box has one.
     */
    private class FormPagerAdapter extends FragmentPagerAdapter {

        FormPagerAdapter() {
            // With this behavior only the visible page is resumed; the other page stays started.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // onBoxChanged calls notifyDataSetChanged so that this count follows showMapFeature
            // when the box changes.
            return boxViewModel.showMapFeature ? 2 : 1;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new FormFragment() : new MapFragment();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The fragment manager can return an existing fragment without calling getItem, for
            // example after recreation, so the map reference is taken here rather than in getItem.
            Object item = super.instantiateItem(container, position);
            if (item instanceof MapFragment) {
                mapFragment = (MapFragment) item;
            }
            return item;
        }
    }
}
