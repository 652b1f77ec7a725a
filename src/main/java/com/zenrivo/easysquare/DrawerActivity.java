/*
 * Abstract base activity that adds an end-side navigation drawer whose entries are built from
 * string and array resources, then filtered by the current account and the service-list head kept
 * in DrawerViewModel. onCreate sets the Realm default configuration and subscribes to the view
 * model's LiveData. Subclasses then call one of the initContent variants and initView to bind the
 * toolbar, drawer and search views. onStart and checkConnectivity show the progress bar, hide the
 * content and start a service call, and updateServiceData stores the head that comes back and
 * shows the content again. Opening the drawer rebuilds its list through setupListData and
 * checkAvailability, and each click is turned into an intent by taskToNavigator.
 */
package com.zenrivo.easysquare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.usecases.common.LicensesListActivity;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.developermode.DeveloperModeActivity;
import com.zenrivo.easysquare.usecases.servicelevelsearch.ServiceLevelSearch;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.IconTextView;
import com.zenrivo.easysquare.viewmodel.DrawerViewModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class DrawerActivity extends MainActivity {

    /**
     * Bound in initNavigationView; it receives the head's full name when the navigation view is
     * set up and again each time the drawer is opened from the toolbar action.
     */
    protected TextView fullNameTextView;
    /**
     * Preference key for the hidden developer entry. It is written only by the five-tap handler on
     * the version text and read in onCreate and onStart.
     */
    private static final String SHOW_DEVELOPER_ENTRY = "showDeveloperEntryInDrawer";
    private boolean showDeveloperEntry;
    /**
     * Used as both group id and item id of the toolbar drawer action. It is computed once, when
     * the class is initialised, from the hash of the value Utils.createUUID returns, and
     * onOptionsItemSelected only compares item ids against it.
     */
    private static final int DRAWER_ACTION_ICON = Utils.createUUID().hashCode();
    public ExpandableListView expandableListView;
    public Toolbar toolbar;
    public DrawerViewModel drawerViewModel;
    protected DrawerLayout drawer;
    protected ProgressBar progressBar;
    protected ServiceLevelSearch serviceLevelSearch;
    protected FrameLayout dynamicContent;
    protected NestedScrollView scrollView;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    protected ImageView collapseIcon;
    /**
     * Counts taps on the version text and is reset to zero in onCreate. Only the tap that makes it
     * exactly 5 can unlock the developer entry; taps 6 and later change nothing.
     */
    private int developerCounter;

    /**
     * Kept in a field so the same observer instance is registered. It forwards every emitted
     * ServiceListData to updateServiceData, which subclasses may override.
     */
    protected final Observer<ServiceListData> listObserver = this::updateServiceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        developerCounter = 0;
        showDeveloperEntry = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance()).getBoolean(SHOW_DEVELOPER_ENTRY, false);
        // The default Realm configuration is replaced only when there is none or when its
        // directory differs from the user-data path. A repeated onCreate therefore keeps the
        // existing configuration, and a schema change deletes the local file rather than migrating
        // it.
        File userDataPath = FileUtils.getUserDataPath("realm");
        if (userDataPath != null) {
            RealmConfiguration realmConfiguration = Realm.getDefaultConfiguration();
            if (realmConfiguration == null || !realmConfiguration.getRealmDirectory().getAbsolutePath().equals(userDataPath.getAbsolutePath())) {
                Realm.setDefaultConfiguration(new RealmConfiguration.Builder().directory(userDataPath).deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build());
            }
        }
        drawerViewModel = new ViewModelProvider(this).get(DrawerViewModel.class);
        // Registered with this activity as lifecycle owner, so updates arrive only while the
        // activity is at least started and stop when it is destroyed.
        drawerViewModel.getLiveData().observe(this, listObserver);
        // The "s_update" extra is read once and then removed, so any later getIntent() read in
        // this activity sees no forced update.
        drawerViewModel.setForceServiceUpdate(getIntent().getBooleanExtra("s_update", false));
        getIntent().removeExtra("s_update");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action is added only when the view model allows a drawer. Its title is empty, and a
        // custom action view with an icon is used instead.
        if (drawerViewModel.showDrawer()) {
            MenuItem action = menu.add(DRAWER_ACTION_ICON, DRAWER_ACTION_ICON, 1001, "");
            action.setActionView(R.layout.menu_item_service);
            action.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            IconTextView actionIcon = action.getActionView().findViewById(R.id.action_icon);
            actionIcon.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_secondary_variant));
            actionIcon.setIcon(getString(R.string.drawer_icon));
            // A custom action view does not forward its clicks to onOptionsItemSelected by itself,
            // so the click is routed there manually.
            action.getActionView().setOnClickListener(v -> onOptionsItemSelected(action));
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is read again on every start, so a value stored while the activity was stopped
        // is picked up before the list is next built.
        showDeveloperEntry = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance()).getBoolean(SHOW_DEVELOPER_ENTRY, false);
        if (drawerViewModel != null) {
            // The progress bar stays visible and the content stays hidden until updateServiceData
            // makes the content visible again.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (dynamicContent != null) {
                dynamicContent.setVisibility(View.GONE);
            }
            // A forced update happens only with connectivity and a set flag. The flag is then
            // cleared, so only the first start after creation can force one.
            drawerViewModel.startServiceCall(mainViewModel.hasConnectivity() && drawerViewModel.forceServiceUpdate());
            drawerViewModel.setForceServiceUpdate(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The drawer is closed on stop, so the activity comes back with it closed and with no item
        // still marked as chosen.
        if (drawer != null && drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
        if (expandableListView != null) {
            expandableListView.clearChoices();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // drawer is null until initView has run, and in that case the action does nothing.
        if (item.getItemId() == DRAWER_ACTION_ICON && drawer != null) {
            // The adapter is rebuilt on every toggle, closing included, so the entries reflect the
            // current account and head.
            drawerPrepare();

            if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                if (drawerViewModel.getServiceListHead() != null && fullNameTextView != null && drawerViewModel.getServiceListHead().getFullname() != null) {
                    fullNameTextView.setText(drawerViewModel.getServiceListHead().getFullname());
                }

                drawer.openDrawer(Gravity.END);
            }
        }

        // Returns true for every item, so this class consumes all menu selections whether it acts
        // on them or not.
        return true;
    }

    /**
     * Creates a fresh adapter from setupListData and installs the click listener again. It relies
     * on expandableListView having been bound in initNavigationView.
     */
    private void drawerPrepare() {
        EsqExpandableListAdapter esqExpandableListAdapter = new EsqExpandableListAdapter(this, setupListData(), expandableListView);
        expandableListView.setAdapter(esqExpandableListAdapter);
        setupItemClickListener();
    }

    /**
     * Use this method to set a custom content-view in the drawer
     *
     * @param activityLayoutID - the layout file to be set for main-content
     * @param wizardLayoutID   - the layout will be display in the drawer
     */
    @SuppressWarnings("unused")
    public void initContent(int activityLayoutID, int wizardLayoutID) {
        // dynamicContent is the scroll container here. The wizard is inflated with attachToRoot
        // false so its layout params come from that parent, and it is then added explicitly.
        setContentView(activityLayoutID);
        dynamicContent = findViewById(R.id.scroll_drawer_content);
        View wizard = getLayoutInflater().inflate(wizardLayoutID, dynamicContent, false);
        dynamicContent.addView(wizard);
        progressBar = findViewById(R.id.progress_bar);

        final ServiceLevelSearch slsServiceList = findViewById(R.id.sls_service_list);
        // Phones take their search view from this layout, while initView takes it from the toolbar
        // layout on tablets. Each path hides the view meant for the other device class.
        if (!EasysquareApplication.getInstance().isTablet()) {
            // Only lists on non-tablet-devices
            serviceLevelSearch = slsServiceList;
        } else if (slsServiceList != null) {
            // Ensure service-list on tablet-devices is not visible.
            slsServiceList.hideView(true);
        }
    }

    /**
     * Use this method to set a custom content-view in the drawer
     *
     * @param activityLayoutID - the layout file to be set for main-content
     * @param wizard           - the compose will be display in the drawer
     */
    public void initContentCompose(int activityLayoutID, View wizard) {
        setContentView(activityLayoutID);
        // Unlike the other two variants, the view is added to drawer_content rather than the
        // scroll container, and no search view is bound.
        dynamicContent = findViewById(R.id.drawer_content);
        dynamicContent.addView(wizard);
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * Use this method to set a custom content-view in the drawer
     *
     * @param activityLayoutID - the layout file to be set for main-content
     * @param wizard           - the binding will be display in the drawer
     */
    public void initContentBinding(int activityLayoutID, View wizard) {
        setContentView(activityLayoutID);
        // Same as initContentCompose except that the view goes into the scrolling container.
        dynamicContent = findViewById(R.id.scroll_drawer_content);
        dynamicContent.addView(wizard);
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * Runs the connectivity check only after initView has bound the toolbar, since the toolbar is
     * used as the status view.
     */
    protected void connectionChanged() {
        if (toolbar != null) {
            checkConnectivity(toolbar);
        }
    }

    /**
     * Check the availability of the connection and if is enabled then trigger service-call in task
     *
     * @param view - View to display the status
     */
    protected void checkConnectivity(View view) {
        super.checkConnectivity(view);
        // The superclass reports the status first. Inside this branch connectivity is already
        // true, so the force flag alone decides whether the call is forced, and the flag is
        // cleared afterwards as in onStart.
        if (mainViewModel.hasConnectivity()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (dynamicContent != null) {
                dynamicContent.setVisibility(View.GONE);
            }
            drawerViewModel.startServiceCall(mainViewModel.hasConnectivity() && drawerViewModel.forceServiceUpdate());
            drawerViewModel.setForceServiceUpdate(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only a second press reaches the superclass.
        if (drawer != null && drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null value leaves the previously stored head unchanged, but the content is made visible in
     * either case, which ends the loading state set in onStart.
     */
    protected void updateServiceData(@Nullable ServiceListData serviceListData) {
        if (serviceListData != null) {
            drawerViewModel.setServiceListHead(serviceListData.getHead());
        }

        if (dynamicContent != null) {
            dynamicContent.setVisibility(View.VISIBLE);
        }
    }

    protected void initView(@Nullable View rootView) {
        // appBarLayout doubles as the "already initialised" marker, so the block runs once. If the
        // layout has no app_bar, it runs again on each call.
        if (appBarLayout == null) {
            // With a null rootView every lookup falls back to the activity's own content view.
            toolbar = rootView != null ? rootView.findViewById(R.id.toolbar) : findViewById(R.id.toolbar);
            collapsingToolbarLayout = rootView != null ? rootView.findViewById(R.id.toolbar_layout) : findViewById(R.id.toolbar_layout);
            appBarLayout = rootView != null ? rootView.findViewById(R.id.app_bar) : findViewById(R.id.app_bar);
            scrollView = rootView != null ? rootView.findViewById(R.id.nested_scroll) : findViewById(R.id.nested_scroll);

            drawer = rootView != null ? rootView.findViewById(R.id.drawer_layout) : findViewById(R.id.drawer_layout);
            final ServiceLevelSearch slsServiceList = rootView != null ? rootView.findViewById(R.id.slstb_service_list) : findViewById(R.id.slstb_service_list);
            // Tablets use the search view inside the toolbar layout. This mirrors initContent,
            // which binds the other one on phones.
            if (EasysquareApplication.getInstance().isTablet()) {
                // Only lists on tablet-devices
                serviceLevelSearch = slsServiceList;
            } else if (slsServiceList != null) {
                // Ensure service-list on non-tablet-devices is not visible.
                slsServiceList.hideView(true);
            }

            // Runs before setSupportActionBar and before the drawer listener is added. Both the
            // navigation view and the drawer are required to exist whenever showDrawer() is true.
            initNavigationView(rootView);

            setSupportActionBar(toolbar);

            if (drawerViewModel.showDrawer()) {
                drawer.addDrawerListener(drawerListener);
            }

            collapseIcon = (rootView != null ? rootView.findViewById(R.id.collapseIcon) : findViewById(R.id.collapseIcon));
            if (collapseIcon != null && appBarLayout != null) {
                // The anonymous subclass adds nothing; it only instantiates
                // AppBarStateChangeListener, which resizes collapseIcon as the bar collapses.
                appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                });
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        if (serviceLevelSearch != null) {
                            // An offset of 0 means the bar is fully expanded, so the search view
                            // is hidden as soon as the bar starts to collapse and shown again only
                            // at full expansion.
                            serviceLevelSearch.hideView(verticalOffset != 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing is bound when the view model hides the drawer. In that case fullNameTextView and
     * expandableListView stay null.
     */
    protected void initNavigationView(@Nullable View rootView) {
        if (drawerViewModel.showDrawer()) {
            NavigationView navigationView = rootView != null ? rootView.findViewById(R.id.nav_view) : findViewById(R.id.nav_view);
            IconTextView drawerClose = navigationView.findViewById(R.id.drawer_close);
            fullNameTextView = navigationView.findViewById(R.id.header_fullname);
            TextView appVersionTextView = navigationView.findViewById(R.id.footer_appversion);

            appVersionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    developerCounter++;
                    // For example, taps one to four only count up. The fifth stores true with
                    // apply(), which writes asynchronously, and rebuilds the list so the entry
                    // appears at once. If the entry is already shown, the fifth tap does nothing.
                    if (developerCounter == 5) {
                        if (!showDeveloperEntry) {
                            showDeveloperEntry = true;
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(SHOW_DEVELOPER_ENTRY, true);
                            editor.apply();
                            drawerPrepare();
                        }
                    }
                }
            });
            expandableListView = navigationView.findViewById(R.id.expandableListView_items);

            // show app-version in about
            String versionName = "v6.153-9-gd1012";
            // The version name is inserted into the localised R.string.version format.
            appVersionTextView.setText(String.format(getString(R.string.version), versionName));

            // Fills the header from whatever head is already cached, before the first service
            // response arrives.
            if (drawerViewModel.getServiceListHead() != null && drawerViewModel.getServiceListHead().getFullname() != null) {
                fullNameTextView.setText(drawerViewModel.getServiceListHead().getFullname());
            }

            drawerClose.setOnClickListener(v -> {
                if (drawer != null && drawer.isDrawerOpen(Gravity.END)) {
                    drawer.closeDrawer(Gravity.END);
                }
            });
        }
    }

    /**
     * A single listener serves both group and child clicks, and isGroup(childPosition) tells the
     * two apart.
     */
    private void setupItemClickListener() {
        OnExpandableListViewItemClickListener itemClickListener = new OnExpandableListViewItemClickListener() {
            @Override
            boolean onItemClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                ExpandableListAdapter expandableListAdapter = parent.getExpandableListAdapter();
                // The adapter stores string resource ids as its group and child objects, so the
                // object is cast back to the int id.
                int textIdentifier = (int) (isGroup(childPosition) ? expandableListAdapter.getGroup(groupPosition) : expandableListAdapter.getChild(groupPosition, childPosition));
                // make icon of group element rotated on click
                if (isGroup(childPosition) && expandableListAdapter.getChildrenCount(groupPosition) != 0 && expandableListAdapter.getChildrenCount(groupPosition) > 0) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    IconTextView expandImage = (IconTextView) viewGroup.getChildAt(1);
                    // The expanded state is read before the list toggles the group. An expanded
                    // group therefore rotates its arrow back to 0°, and a collapsed one rotates it
                    // to 180°.
                    if (parent.isGroupExpanded(groupPosition)) {
                        expandImage.animate().rotation(0f);
                    } else {
                        expandImage.animate().rotation(180f);
                    }
                }
                taskToNavigator(textIdentifier);
                // return true to prevent default behaviour
                return !isGroup(childPosition);
            }
        };

        expandableListView.setOnGroupClickListener(itemClickListener); // returning false will be default behaviour
        expandableListView.setOnChildClickListener(itemClickListener); // returning false will be default behaviour
    }

    /**
     * Returns resource id of a group or single entry, mapped to the ids of its available children,
     * in resource order. Without both a head and an account the drawer is empty.
     */
    private LinkedHashMap<Integer, List<Integer>> setupListData() {
        if (drawerViewModel.getServiceListHead() == null && mainViewModel.getAccountManager().getCurrentAccount() == null) {
            // Return with an empty list if there is neither service data nor an account
            return new LinkedHashMap<>();
        }

        Resources resources = getResources();
        // drawer entries are resource names of strings or of arrays (groups)
        String[] drawerStrings = resources.getStringArray(drawerViewModel.showUserSpecificDrawer() ? R.array.drawer_items : R.array.drawer_items_before);

        LinkedHashMap<Integer, List<Integer>> entries = new LinkedHashMap<>();
        // An entry that names a string becomes a single item with no children. One that names an
        // array becomes a group keyed by its first element. For example, an array [A, B, C] yields
        // id(A) → [id(B), id(C)]. Any element whose id equals id(A) is skipped.
        for (String drawerString : drawerStrings) {
            List<Integer> childIds = new ArrayList<>();
            int id = resources.getIdentifier(drawerString, "string", "com.easysquare.live.professional");
            int arrayId = resources.getIdentifier(drawerString, "array", "com.easysquare.live.professional");
            if (id == 0 && arrayId != 0) {
                String[] groupEntries = resources.getStringArray(arrayId);
                id = resources.getIdentifier(groupEntries[0], "string", "com.easysquare.live.professional");
                for (String groupEntry : groupEntries) {
                    int entryId = resources.getIdentifier(groupEntry, "string", "com.easysquare.live.professional");
                    if (id != entryId) {
                        // the first entry of the array is the group itself, so it is not added as a child
                        childIds.add(entryId);
                    }
                }
            }
            // Keys are unique, so a repeated id overwrites the earlier child list but keeps its
            // first position in the map's order.
            entries.put(id, childIds);
        }

        // keep only the entries that are available
        LinkedHashMap<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (Integer parentID : entries.keySet()) {
            List<Integer> children = new ArrayList<>();
            // A group survives only if at least one child passes checkAvailability, and it keeps
            // only those children. A single entry survives if it is available itself, or if it is
            // the imprint.
            if (entries.get(parentID).size() > 0) {
                //noinspection ConstantConditions
                for (Integer childID : entries.get(parentID)) {
                    if (checkAvailability(childID)) {
                        children.add(childID);
                    }
                }
                // add group to result only if it has at least one valid child
                if (children.size() > 0) {
                    result.put(parentID, children);
                }
            } else if (checkAvailability(parentID) || parentID == R.string.menu_caption_imprint) {
                // menu_caption_imprint is always shown, falling back to the internal imprint
                result.put(parentID, children);
            }
        }

        return result;
    }

    /**
     * For the URL-backed entries, a missing URL does nothing except for the imprint, which then
     * opens the internal PDF. The login, register and landing entries log out first and then
     * restart onboarding, the first two with a deep-link URI such as <server>/deepjump?q=login.
     */
    private void taskToNavigator(@StringRes int stringResId) {
        String targetUrl = getUrlForIdentifier(stringResId);
        boolean imprint = (stringResId == R.string.menu_caption_imprint);

        switch (stringResId) {
            case R.string.menu_caption_notifications:
            case R.string.menu_caption_privacy_eu:
            case R.string.menu_caption_privacy:
            case R.string.menu_caption_support:
            case R.string.menu_caption_requires:
            case R.string.menu_caption_delivery:
            case R.string.menu_caption_imprint:
            case R.string.menu_caption_terms:
            case R.string.menu_caption_claim:
            case R.string.menu_caption_custom0:
            case R.string.menu_caption_custom1:
            case R.string.menu_caption_custom2:
                if (targetUrl != null) {
                    // We can check url to navigate on webview or pdf
                    Intent intent = ESQLinkUtil.getNavigationIntent(targetUrl, null);
                    // The extra tells the opened screen that this link is the imprint, so it is
                    // set only for that entry.
                    if (imprint) {
                        intent.putExtra("extra_pdf_impressum", true);
                    }
                    startActivityForwardAnimation(intent);
                } else if (imprint) {
                    // No external url: open the internal imprint
                    startActivityForwardAnimation(IntentUtils.getPDFActivityIntent(null, true, false));
                }
                break;
            case R.string.menu_caption_login:
                // including logout current account to start app from scratch
                ESQAccountManager.getInstance().logoutCurrentAccount();
                startActivityBackAnimation(IntentUtils.getOnBoardingActivityIntent(Uri.parse(APIConstants.EASYSQUARE_SERVER_URL).buildUpon().appendPath("deepjump").appendQueryParameter("q", "login").build()));
                break;
            case R.string.menu_caption_register:
                // including logout current account to start app from scratch
                ESQAccountManager.getInstance().logoutCurrentAccount();
                startActivityBackAnimation(IntentUtils.getOnBoardingActivityIntent(Uri.parse(APIConstants.EASYSQUARE_SERVER_URL).buildUpon().appendPath("deepjump").appendQueryParameter("q", "registration").build()));
                break;
            case R.string.menu_caption_landing:
                // including logout current account to start app from scratch
                ESQAccountManager.getInstance().logoutCurrentAccount();
                startActivityBackAnimation(IntentUtils.getOnBoardingActivityIntent(null));
                break;
            case R.string.menu_caption_logout:
                startActivityBackAnimation(IntentUtils.getLogoutActivityIntent());
                break;
            case R.string.menu_caption_profile:
                startActivityForwardAnimation(IntentUtils.getProfileActivity());
                break;
            case R.string.menu_caption_password:
                startActivityForwardAnimation(IntentUtils.getPasswordChangeActivity(false));
                break;
            case R.string.menu_caption_rateapp:
                try {
                    // Throws ActivityNotFoundException when no app can handle the market: URI, and
                    // the store web page is opened instead.
                    startActivityForwardAnimation(getOpenPlayStoreForRatingIntent());
                } catch (ActivityNotFoundException e) {
                    // Forward to google-play in a browser
                    startActivityForwardAnimation(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.easysquare.live.professional")));
                }
                break;
            case R.string.menu_caption_licenses:
                Intent startIntent = new Intent(this, LicensesListActivity.class);
                startActivity(startIntent);
                break;
            case R.string.menu_caption_developer:
                Intent startIntentDev = new Intent(this, DeveloperModeActivity.class);
                startActivity(startIntentDev);
                // The developer entry finishes this activity after starting the developer screen,
                // which no other entry does.
                finish();
                break;
            case R.string.menu_caption_activationcode:
                startActivityForwardAnimation(IntentUtils.getInputFSCActivityIntent());
                break;
            default:
                break;
        }
    }

    @NonNull
    static Intent getOpenPlayStoreForRatingIntent() {
        Uri uri = Uri.parse("market://details?id=com.easysquare.live.professional");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return goToMarket;
    }

    /**
     * @noinspection SameReturnValue
     */
    private boolean checkAvailability(@StringRes int stringResId) {
        ESQAccount account = mainViewModel.getAccountManager().getCurrentAccount();
        if (account != null) {
            if (stringResId == R.string.menu_caption_login) {
                return account.isDemoAccount();
            } else if (stringResId == R.string.menu_caption_register) {
                return account.isDemoAccount() && getResources().getBoolean(R.bool.hasRegister);
            } else if (stringResId == R.string.menu_caption_landing) {
                return account.isDemoAccount();
            } else if (stringResId == R.string.menu_caption_password) {
                return !account.isDemoAccount() && !getResources().getBoolean(R.bool.useMicrosoftLogin);
            } else if (stringResId == R.string.menu_caption_profile) {
                return !getResources().getBoolean(R.bool.useMicrosoftLogin);
            } else if (stringResId == R.string.menu_caption_activationcode) {
                // Show menu-entry if one account-service is in a required FSCode status
                for (EsqService service : account.getEsqServices()) {
                    // Each account service is looked up again by id through the account manager,
                    // and the first one in the needed, requested or activated status makes the
                    // entry available.
                    EsqService esqService = ESQAccountManager.getInstance().getService(service.getServiceId());
                    if (esqService != null && (esqService.getFsCodeStatus() == EsqService.FS_CODE_STATUS.needed ||
                            esqService.getFsCodeStatus() == EsqService.FS_CODE_STATUS.requested ||
                            esqService.getFsCodeStatus() == EsqService.FS_CODE_STATUS.activated)) {
                        return true;
                    }
                }
                return false;
            } else if (stringResId == R.string.menu_caption_notifications) {
                return drawerViewModel.getServiceListHead() != null && drawerViewModel.getServiceListHead().getSettingsUrl() != null;
            } else if (stringResId == R.string.menu_caption_custom0) {
                // For example, a head with two custom URLs enables custom0 and custom1 but not
                // custom2.
                return drawerViewModel.getServiceListHead() != null && drawerViewModel.getServiceListHead().getCustomUrlsCount() > 0;
            } else if (stringResId == R.string.menu_caption_custom1) {
                return drawerViewModel.getServiceListHead() != null && drawerViewModel.getServiceListHead().getCustomUrlsCount() > 1;
            } else if (stringResId == R.string.menu_caption_custom2) {
                return drawerViewModel.getServiceListHead() != null && drawerViewModel.getServiceListHead().getCustomUrlsCount() > 2;
            }
        }
        if (stringResId == R.string.menu_caption_developer) {
            return showDeveloperEntry;
        } else if (stringResId == R.string.menu_caption_licenses) {
            return true;
        } else if (stringResId == R.string.menu_caption_show_trial_version_hint) {
            return false;
        } else if (!"".equals(getUrlForIdentifier(stringResId))) {
            return getUrlForIdentifier(stringResId) != null;
        } else {
            return account != null && !account.isDemoAccount();
        }
    }

    /**
     * Returns null when no head is cached or the head has no URL, and the empty string for ids
     * without a URL case, so callers can tell the two apart.
     */
    private String getUrlForIdentifier(@StringRes int stringResId) {
        switch (stringResId) {
            case R.string.menu_caption_claim:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getClaimUrl() : null;
            case R.string.menu_caption_notifications:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getSettingsUrl() : null;
            case R.string.menu_caption_privacy_eu:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getPrivacyEuUrl() : null;
            case R.string.menu_caption_privacy:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getPrivacyUrl() : null;
            case R.string.menu_caption_support:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getSupportUrl() : null;
            case R.string.menu_caption_requires:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getRequiresUrl() : null;
            case R.string.menu_caption_delivery:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getDeliveryUrl() : null;
            case R.string.menu_caption_imprint:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getImprintUrl() : null;
            case R.string.menu_caption_terms:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getTermsUrl() : null;
            case R.string.menu_caption_custom0:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getCustomUrlUrl(0) : null;
            case R.string.menu_caption_custom1:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getCustomUrlUrl(1) : null;
            case R.string.menu_caption_custom2:
                return drawerViewModel.getServiceListHead() != null ? drawerViewModel.getServiceListHead().getCustomUrlUrl(2) : null;
            default:
                return "";
        }
    }

    /**
     * Deactivate scrolling and expand for landing-page
     */
    protected void disableScrollingForLanding() {
        // Scroll flags 0 pin the collapsing toolbar at full height. Removing the scroll view's
        // behaviour stops it from driving the app bar, and the change happens only after initView
        // has bound both views.
        if (collapsingToolbarLayout != null && scrollView != null) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            params.setScrollFlags(0);
            collapsingToolbarLayout.setLayoutParams(params);

            CoordinatorLayout.LayoutParams paramsNestedScroll = (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
            paramsNestedScroll.setBehavior(null);
            scrollView.setLayoutParams(paramsNestedScroll);
        }
    }

    /**
     * Starts a service call directly with the given flag. Unlike onStart, it neither shows the
     * progress bar nor clears the stored force flag.
     */
    protected void triggerUpdateServiceData(Boolean forceUpdate) {
        drawerViewModel.startServiceCall(forceUpdate);
    }

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            // Opening by swipe also rebuilds the list, so the entries are current no matter how
            // the drawer was opened.
            drawerPrepare();
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Called on every drag, settle and idle transition, so the soft keyboard is hidden as
            // soon as the drawer starts to move.
            hideSoftKeyboard();
        }
    };

    @SuppressWarnings("SpellCheckingInspection")
    public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        private static final double ONE_PERCENT = 0.01;

        /**
         * The expanded height is read once, at construction. The collapsed height is read again on
         * every offset change.
         */
        private final float maxHeight = getResources().getDimension(R.dimen.height_toolbar_iconexpanded);

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int offSet) {
            // percent runs from 0 to 100 and is 0 when the range is 0. For example, max 120 px,
            // collapsed 40 px, range 200 and offset -100 give percent 50, heightAdd 0.8, height
            // 120 − 40 = 80.
            double percent = appBarLayout.getTotalScrollRange() == 0 ? 0 : (Math.abs(offSet) / (appBarLayout.getTotalScrollRange() * ONE_PERCENT));
            double heightAdd = (maxHeight - getResources().getDimension(R.dimen.height_toolbar_iconcollapsed)) * ONE_PERCENT;
            double height = maxHeight - (percent * heightAdd);

            // The height is truncated before it is compared, so 90.7 becomes 90 and an unchanged
            // height asks for no new layout.
            if (collapseIcon.getLayoutParams().height != (int) height) {
                collapseIcon.getLayoutParams().height = (int) height;
                collapseIcon.requestLayout();
            }
        }
    }

    /**
     * Reads the title straight from the cached head with no null check, so it requires that a head
     * has already been stored.
     */
    public CharSequence getCustomUrlTitle(int urlNumber) {
        return drawerViewModel.getServiceListHead().getCustomUrlTitle(urlNumber);
    }
}
