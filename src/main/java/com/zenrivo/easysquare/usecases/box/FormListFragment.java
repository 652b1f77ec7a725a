/*
 * Shows one box's forms in a RecyclerView, with search, pull-to-refresh, a favourites quick
 * toggle, a link to a filter form, and a sort popup whose last choice is saved per box. The host
 * activity, cast to FormActivity, owns the shared boxViewModel, which holds the list adapter, the
 * search and sort state, and the LiveData whose values drive initRecyclerView. onCreateView wires
 * the input listeners and starts observing the box. Once a Box value exists, onCreateOptionsMenu
 * sets up the favourite, sort and filter controls. Saved sort choices are read and written in the
 * Room database on background executors, and view work is posted back to the UI thread.
 */
package com.zenrivo.easysquare.usecases.box;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.SortCriterion;
import com.zenrivo.easysquare.database.data.RecentSortCriteriaData;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.databinding.FragmentFormListBinding;
import com.zenrivo.easysquare.usecases.navigation.DeepLinkURIParser;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.ConnectivityUtil;
import com.zenrivo.easysquare.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * A fragment representing a list of form heads.
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class FormListFragment extends Fragment {

    static final String TAG = "flf";

    /**
     * View references from the inflated fragment_form_list layout. Assigned in onCreateView and
     * read by the listeners and setup methods, so none of them may run before the view exists.
     */
    private FragmentFormListBinding binding;

    /**
     * Assigned in onCreateView from getActivity(). Most methods dereference it without a null
     * check, so they depend on onCreateView having run first.
     */
    private FormActivity activity;
    /**
     * Set in onAttach and cleared in onDetach. It is handed to FormHeadAdapter only when that
     * adapter is first created.
     */
    private FormListFragment.OnListFragmentInteractionListener mListener;
    /**
     * Built once by setUpSortDropDown. Later calls skip rebuilding it and only re-sort the list
     * with the current view-model values.
     */
    private PopupWindow sortButtonPopUpWindow;
    /**
     * Used only for the three-column style on tablets. onConfigurationChanged reuses it and only
     * changes its span count.
     */
    private GridLayoutManager gridLayoutManager;

    public FormListFragment() {
    }

    /**
     * Checks the listener contract at attach time, so a host that does not implement the interface
     * fails immediately with a RuntimeException naming the context, rather than at the first list
     * click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FormListFragment.OnListFragmentInteractionListener) {
            mListener = (FormListFragment.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Listeners are registered before activity is assigned further down. This works because each
     * lambda reads activity only when it fires, and by then onCreateView has finished. The
     * lifecycle owner lets bound LiveData expressions stop updating with the view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_form_list, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // The same searchChangeListener instance is later also attached to a custom search field
        // in initRecyclerView, so every search field drives one search in the view model.
        binding.etFormlistSearch.addTextChangedListener(searchChangeListener);
        // Returning false means the IME action is not consumed, so default handling still runs
        // after focus is cleared and the keyboard is closed.
        binding.etFormlistSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.etFormlistSearch.clearFocus();
                Utils.closeKeyboard(activity);
            }

            return false;
        });

        // Switching to SOFT_INPUT_ADJUST_NOTHING on touch, before the keyboard opens, keeps the
        // window from resizing or panning for it. Returning false lets the touch carry on, so the
        // field still takes focus.
        binding.etFormlistSearch.setOnTouchListener((v, event) -> {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            return false;
        });

        binding.customEtFormlistSearch.setOnTouchListener((v, event) -> {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            return false;
        });

        binding.customEtFormlistSearchTablet.setOnTouchListener((v, event) -> {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            return false;
        });

        // Asks the view model for the box list again using current connectivity. The last argument
        // is the callback that stops the refresh spinner.
        binding.swipeRefresh.setOnRefreshListener(() -> {
            activity.mainViewModel.getAccountManager().getCurrentAccount();
            activity.boxViewModel.startBoxListCall(activity.mainViewModel.hasConnectivity(), true,
                    "refresh", () -> binding.swipeRefresh.setRefreshing(false));
        });

        binding.customEtFormlistSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.customEtFormlistSearch.clearFocus();
                Utils.closeKeyboard(activity);
            }

            return false;
        });

        binding.customEtFormlistSearchTablet.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.customEtFormlistSearchTablet.clearFocus();
                Utils.closeKeyboard(activity);
            }

            return false;
        });

        // Makes the framework call onCreateOptionsMenu, which is where the toolbar controls are
        // configured once box data is available.
        setHasOptionsMenu(true);

        // The cast assumes the host is a FormActivity. Any other host throws ClassCastException
        // here.
        activity = (FormActivity) getActivity();
        if (activity != null) {
            // The adapter lives in the view model, so it outlives this view and is only built when
            // absent. initRecyclerView has the same creation path in case it is still missing when
            // the data arrives.
            if (activity.boxViewModel.adapter == null) {
                activity.boxViewModel.adapter = new FormHeadAdapter(
                        activity,
                        mListener,
                        binding.tvFormlistCount,
                        binding.llBoxempty,
                        binding.tvBoxEmpty,
                        binding.emptyBoxIcon
                );
            }

            // The observer is tied to the fragment view's lifecycle.
            activity.boxViewModel.boxLiveData.observe(getViewLifecycleOwner(), box -> this.initRecyclerView(box)
            );

        }

        // By default the empty-box button goes back. When the box has a filter form,
        // setUpFilterBtn later replaces its text and click handler so it opens that form instead.
        binding.btnEmptyBoxBack.setText(activity.getString(R.string.box_empty_btn_text));
        binding.btnEmptyBoxBack.setOnClickListener(view -> activity.onBackPressed());

        return binding.getRoot();
    }

    /**
     * Runs on every resume so the title and offline banner reflect the current box and network.
     * The banner is only managed when the hasBoxlistOfflineInfo resource is true.
     */
    @Override
    public void onResume() {
        super.onResume();

        showBoxTitle();

        if (getResources().getBoolean(R.bool.hasBoxlistOfflineInfo) && activity != null) {
            showOfflineWidget(ConnectivityUtil.isConnectedToNetwork(activity));
        }
    }

    /** In full screen the bar shows the box's title and subtitle; FormActivity calls this again when the box changes. */
    void showBoxTitle() {
        // Does nothing outside full screen. For the "headlines" view type, the service title
        // replaces the box title and the subtitle is blanked.
        if (activity.boxViewModel != null && activity.boxViewModel.isFullScreen) {
            String textHeaderTitle = activity.boxViewModel.boxTitle;
            String textHeaderSubtitle = activity.boxViewModel.boxSubTitle;
            if(activity.boxViewModel.viewType != null && activity.boxViewModel.viewType.equals("headlines")){
                textHeaderTitle = activity.boxViewModel.serviceTitle;
                textHeaderSubtitle = "";
            }

            activity.updateToolBarTextViews(textHeaderTitle, textHeaderSubtitle);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removes the observers on the view model's LiveData that are registered with this
        // fragment as their owner.
        if( activity.boxViewModel != null) {
            activity.boxViewModel.getLiveData().removeObservers(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment holds no listener from the detached activity.
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Controls are configured only when there is no form view model or its subElementList is
        // empty. If the LiveData has no Box yet, nothing is set up on this pass.
        if (activity.boxViewModel != null && (activity.formViewModel == null || activity.formViewModel.subElementList.isEmpty())) {
            Box box = activity.boxViewModel.getLiveData().getValue();
            if (box != null) {
                setUpExpandableBtn();
                setUpFavBtn(box);
                setUpSortBtn(box);
                setUpFilterBtn(box);
                // Headlines lists hide the search field, separator, count and the activity's tab
                // layout, in addition to the sort and filter controls hidden in the setup methods.
                if (isHeadlinesFormlist()) {
                    binding.etFormlistSearch.setVisibility(View.GONE);
                    binding.flFormlistTopseparator.setVisibility(View.GONE);
                    binding.tvFormlistCount.setVisibility(View.GONE);
                    activity.tabLayout.setVisibility(View.GONE);
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Updates the span of an existing grid without replacing it: landscape gives 3 columns,
        // portrait 2. A grid is only created here if none exists yet.
        initGridLayoutManager(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
    }

    /**
     * Runs for each emitted Box. It sets the entry animation, makes sure an adapter exists,
     * chooses the layout manager from the style and device, shows the style-specific toolbar,
     * attaches the adapter, then requests the last known location.
     */
    private void initRecyclerView(Box box) {
        if (activity.boxViewModel != null) {
            LayoutAnimationController animController = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_from_bottom);
            binding.rvFormlist.setLayoutAnimation(animController);
            if(activity.boxViewModel.adapter == null) {
                activity.boxViewModel.adapter = new FormHeadAdapter(
                        activity,
                        mListener,
                        binding.tvFormlistCount,
                        binding.llBoxempty,
                        binding.tvBoxEmpty,
                        binding.emptyBoxIcon
                );
            } else {
                // An existing adapter may have been created with views from an earlier binding, so
                // it is given this binding's count and empty-state views. In full screen, the
                // selection is cleared first.
                if(activity.boxViewModel.isFullScreen) {
                    activity.boxViewModel.removeSelection();
                }

                activity.boxViewModel.adapter.updateViews(binding.tvFormlistCount, binding.llBoxempty);
            }

            // A three-column box on a tablet gets a fresh grid sized from the current orientation,
            // for example 3 columns in landscape and 2 in portrait. Phones and every other style
            // get a single-column LinearLayoutManager.
            if(box.isThreeColumnStyle()){
                Context context = getContext();
                if (context != null) {
                    binding.rvFormlist.setBackgroundColor(context.getResources().getColor(R.color.formListBackgroundColor_threeColumnStyle,null));
                }
                if(EasysquareApplication.getInstance().isTablet()){
                    if (context != null) {
                        initGridLayoutManager(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, true);
                    }

                    binding.rvFormlist.setLayoutManager(gridLayoutManager);
                } else {
                    binding.rvFormlist.setLayoutManager(
                            new LinearLayoutManager(
                                    getContext()
                            )
                    );
                }
            } else {
                binding.rvFormlist.setLayoutManager(
                        new LinearLayoutManager(
                                getContext()
                        )
                );
            }

            // The three-column style uses its own toolbar, tablet or phone, in place of the
            // standard sort button. The search watcher is attached to that toolbar's search field.
            if (box.isThreeColumnStyle()) {
                if(EasysquareApplication.getInstance().isTablet()){
                    binding.clTabletToolbar.setVisibility(View.VISIBLE);
                    binding.customEtFormlistSearchTablet.addTextChangedListener(searchChangeListener);

                } else {
                    binding.clToolbar.setVisibility(View.VISIBLE);
                    binding.customEtFormlistSearch.addTextChangedListener(searchChangeListener);
                }

                binding.sortButton.setVisibility(View.GONE);
            }
            binding.rvFormlist.setAdapter(activity.boxViewModel.adapter);

            // Location is only read if fine-location permission is already granted; no request is
            // made here. The success listener is scoped to the activity, and the Play Services
            // result may be a null Location, which is passed to the adapter as-is.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(activity, activity.boxViewModel.adapter::setLocation)
                        .addOnFailureListener((Exception e) -> Timber.e(e));
            }
        }
    }

    /**
     * The span is 3 in landscape and 2 in portrait. A new manager is made when none exists or one
     * is required. The span is always set, so a reused manager takes the new orientation.
     */
    private void initGridLayoutManager(boolean isLandscape, boolean requiredNewInstance) {
        int spanCount = isLandscape ? 3 : 2;
        if (gridLayoutManager == null || requiredNewInstance) {
            Context context = getContext();
            gridLayoutManager = new GridLayoutManager(context, spanCount);
        }

        gridLayoutManager.setSpanCount(spanCount);
    }

    /**
     * On every text change, the whole current text goes to the view model's search. The empty-box
     * back/filter button is then hidden when filterCount is 0 and shown otherwise.
     */
    private final TextWatcher searchChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs for any search field this watcher is attached to, whether typed into or set in
            // code.
            activity.boxViewModel.updateSearchResults(s.toString());

            if (activity.boxViewModel.filterCount == 0) {
                binding.btnEmptyBoxBack.setVisibility(View.GONE);
            } else {
                binding.btnEmptyBoxBack.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Null or empty text is ignored, so an existing query is never cleared from here. setText
     * fires the attached watcher on the standard field, which runs the search. The tablet field is
     * not set.
     */
    void setSearchViewText(String text) {
        if (text != null && !text.isEmpty()) {
            binding.etFormlistSearch.setText(text);
            binding.customEtFormlistSearch.setText(text);
        }
    }

    /**
     * Callbacks the host activity must provide. onAttach enforces this, and the instance is passed
     * to FormHeadAdapter.
     */
    public interface OnListFragmentInteractionListener {
        void onFormHeadClicked(String formId, boolean quickFiltering);

        void onFormHeadClicked(String formId, boolean quickFiltering, boolean offlineMode);

        void onFormHeadFavouriteChange(String formHeadId, boolean isFav, String serviceId);
    }

    public interface BoxListRefreshedCallback {
        public void onBoxListRefreshed();
    }

    /**
     * The offline banner is visible only when isOnline is false.
     */
    public void showOfflineWidget(boolean isOnline) {
        binding.clFormlistOffline.setVisibility(isOnline ? View.GONE : View.VISIBLE);
    }

    /**
     * True only when a Box value exists and its view type is exactly "headlines". A missing box or
     * view type gives false.
     */
    private boolean isHeadlinesFormlist() {
        Box box = activity.boxViewModel.getLiveData().getValue();
        return box != null
                && box.getViewType() != null
                && box.getViewType().equals("headlines");
    }

    /**
     * The three-column style hides the standard search input. The filter button appears only when
     * the box has a filter form and is not a headlines list. Its label shows whether the box is
     * already filtered, and the empty-box button is reused to open the same filter form.
     */
    private void setUpFilterBtn(Box box) {
        if (box.isThreeColumnStyle()) {
            binding.tilFormlistSearch.setVisibility(View.GONE);
        }

        if (box.getFilterFormId() != null && !isHeadlinesFormlist()) {
            binding.filterButton.setVisibility(View.VISIBLE);
            binding.filterButton.setText(box.isFiltered() ? activity.getString(R.string.box_btnfiltered) : activity.getString(R.string.box_btnfilter));
            binding.filterButton.setOnClickListener(view -> navigationToFilterForm(box));
            binding.btnEmptyBoxBack.setText(activity.getString(R.string.box_btnfiltered));
            binding.btnEmptyBoxBack.setOnClickListener(view -> navigationToFilterForm(box));
        } else {
            binding.filterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the box's filter form through a deep-link URI built from the current service and box
     * IDs. The "is_filter" extra marks the started form as a filter.
     */
    private void navigationToFilterForm(Box box) {
        Intent intent = IntentUtils.getFormActivityIntent(activity.boxViewModel.serviceID,
                activity.boxViewModel.boxID,
                activity.boxViewModel.showMapFeature,
                true,
                DeepLinkURIParser.createURI(
                        activity.boxViewModel.serviceID,
                        activity.boxViewModel.boxID,
                        null,
                        box.getFilterFormId(),
                        "deeplink"
                ));

        intent.putExtra("is_filter", true);
        activity.startActivityForwardAnimation(intent);
    }

    /**
     * The phone and tablet toolbars each have their own expandable search, toggled by their own
     * icon.
     */
    private void setUpExpandableBtn() {
        binding.moreIv.setOnClickListener(view -> binding.expandableSearch.toggle(true));
        binding.searchTabletIv.setOnClickListener(view -> binding.expandableTabletSearch.toggle(true));
    }

    /**
     * The toggle is shown only when the box has a quick filter, quicktoggle is "visibleshowall" or
     * "visibleshowmarked", and the list is not headlines. The three-column style uses a tablet
     * icon, or a phone icon with a text label and separator. Other styles use the standard
     * favourite button.
     */
    private void setUpFavBtn(@NonNull Box box) {
        if (box.hasQuickFilter() &&
                (box.getQuicktoggle().equals("visibleshowall")
                        || box.getQuicktoggle().equals("visibleshowmarked")) && !isHeadlinesFormlist()) {
            if (box.isThreeColumnStyle()) {
                if (EasysquareApplication.getInstance().isTablet()) {
                    binding.favouriteTabletIv.setVisibility(View.VISIBLE);
                    binding.favouriteTabletIv.setOnClickListener(favBtnClickListener);
                } else {
                    binding.favouriteIv.setVisibility(View.VISIBLE);
                    binding.expandableSeparator.setVisibility(View.VISIBLE);
                    binding.favouriteIv.setOnClickListener(favBtnClickListener);
                    binding.favouriteTv.setOnClickListener(favBtnClickListener);
                }

            } else {
                binding.filterFavouriteButton.setVisibility(View.VISIBLE);
                binding.filterFavouriteButton.setOnClickListener(favBtnClickListener);
            }
        } else {
            if (box.isThreeColumnStyle()) {
                binding.favouriteIv.setVisibility(View.GONE);
                binding.favouriteTv.setVisibility(View.GONE);
                binding.favouriteTabletIv.setVisibility(View.GONE);
            } else {
                binding.filterFavouriteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the saved sort choice on a background thread, keyed by getRecentSortCriteriaPath. A
     * stored criteria of "default" means no explicit criterion, so title and value are cleared.
     * The stored ascending flag is inverted into btnAscEnabled. If no row exists, the view-model
     * values are left unchanged.
     */
    private void setUpSortBtn(Box box) {
        if (box.isThreeColumnStyle()) {
            binding.sortButton.setVisibility(View.GONE);
        }

        Executors.newSingleThreadExecutor().execute(
                () -> {
                    AppDatabase database = AppDatabase.getInstance(EasysquareApplication.getInstance().getApplicationContext());
                    RecentSortCriteriaData recentSortCriteriaData = database.recentSortCriteriaDao().findByPath(
                            getRecentSortCriteriaPath(box)
                    );

                    if (recentSortCriteriaData != null) {
                        if (!recentSortCriteriaData.getCriteria().equals("default")) {
                            activity.boxViewModel.sortValue = recentSortCriteriaData.getCriteria();
                            activity.boxViewModel.sortTitle = recentSortCriteriaData.getTitle();
                        } else {
                            activity.boxViewModel.sortTitle = null;
                            activity.boxViewModel.sortValue = null;
                        }
                        activity.boxViewModel.btnAscEnabled = !recentSortCriteriaData.getAsc();
                    }

                    // The dropdown is built only after the database read, so it sees the restored
                    // values. It is posted to the UI thread because it touches views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setUpSortDropDown(box);

                            if (box.isThreeColumnStyle()) {
                                if (EasysquareApplication.getInstance().isTablet()) {
                                    binding.sortTabletIv.setOnClickListener(view -> sortButtonPopUpWindow.showAsDropDown(binding.sortTabletIv));
                                } else {
                                    binding.sortIv.setOnClickListener(view -> sortButtonPopUpWindow.showAsDropDown(binding.sortIv));
                                    binding.sortTv.setOnClickListener(view -> sortButtonPopUpWindow.showAsDropDown(binding.sortTv));
                                }
                            } else {
                                binding.sortButton.setOnClickListener(view -> sortButtonPopUpWindow.showAsDropDown(binding.sortButton));
                                //don't show sort/direction dropdown on headlines formlist
                                if (isHeadlinesFormlist()) {
                                    binding.sortButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
        );
    }

    /**
     * Flips the favourites-only state, applies it to the adapter, and redraws the whole list. It
     * then refreshes the pins, and also reloads the map when a map fragment exists.
     */
    private final View.OnClickListener favBtnClickListener = v -> {
        activity.boxViewModel.isQuickMarked = !activity.boxViewModel.isQuickMarked;
        activity.boxViewModel.adapter.showQuickMarked(activity.boxViewModel.isQuickMarked);
        activity.boxViewModel.adapter.notifyDataSetChanged();
        activity.boxViewModel.updatePins();
        if (activity.mapFragment != null) {
            activity.mapFragment.loadPins();
        }
    };

    /**
     * Only the first call builds the popup. Later calls just re-sort with the current title and
     * value. btnAscEnabled true means the list is currently descending, so only the ascending
     * button is enabled to switch to it.
     */
    private void setUpSortDropDown(Box box) {
        if (sortButtonPopUpWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View sortView = layoutInflater.inflate(R.layout.view_box_sort_order, null);
            sortButtonPopUpWindow = new PopupWindow(sortView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortButtonPopUpWindow.setElevation(activity.getResources().getDimension(R.dimen.button_style_corner_radius));
            sortButtonPopUpWindow.setOutsideTouchable(true);

            ListView lv = sortView.findViewById(R.id.listview);
            Button asc = sortView.findViewById(R.id.buttonAsc);
            Button desc = sortView.findViewById(R.id.buttonDesc);

            asc.setEnabled(activity.boxViewModel.btnAscEnabled);
            desc.setEnabled(!activity.boxViewModel.btnAscEnabled);
            // Copies the box's criteria so the sort by position below does not reorder the box's
            // own list.
            ArrayList<SortCriterion> criteria = new ArrayList<>(box.getAvailableSortCriteria());

            // A restored choice is kept only if one offered criterion matches both its value and
            // its title. Otherwise the saved row is removed and the choice is cleared.
            if (activity.boxViewModel.sortTitle != null && activity.boxViewModel.sortValue != null) {
                boolean isRecentSortValueInCriteria = false;

                for (SortCriterion criterion : criteria) {
                    if (criterion.getValue() != null && criterion.getValue().equals(activity.boxViewModel.sortValue)
                            && criterion.getTitle() != null && criterion.getTitle().equals(activity.boxViewModel.sortTitle)) {
                        isRecentSortValueInCriteria = true;
                        break;
                    }
                }

                if (!isRecentSortValueInCriteria) {
                    //clear and reset sortTitle and SortValue if the values are no longer offered in the box
                    deleteRecentSortCriteria();
                    activity.boxViewModel.sortTitle = null;
                    activity.boxViewModel.sortValue = null;
                }
            }

            if (activity.boxViewModel.adapter == null) {
                return;
            }

            // Applies the restored direction and criterion to the list before the popup is first
            // shown.
            activity.boxViewModel.adapter.isSortOrderAsc = !activity.boxViewModel.btnAscEnabled;
            activity.boxViewModel.adapter.sortData(activity.boxViewModel.sortTitle, activity.boxViewModel.sortValue);

            // sort the list by position
            Collections.sort(criteria, (o1, o2) -> (o1.getPosition()).compareTo(o2.getPosition()));

            BoxSortArrayAdapter arrayAdapter = new BoxSortArrayAdapter(activity, criteria);
            lv.setAdapter(arrayAdapter);
            // Highlights the row of the restored sort value in the popup.
            int recentSortIndex = arrayAdapter.getIndexForValue(activity.boxViewModel.sortValue);
            arrayAdapter.setSelectedPosition(recentSortIndex);

            // Selecting a criterion stores its title and value, highlights the row, saves the
            // choice, re-sorts, and closes the popup.
            lv.setOnItemClickListener((parent, view, position, id) -> {
                activity.boxViewModel.sortTitle = criteria.get(position).getTitle();
                activity.boxViewModel.sortValue = criteria.get(position).getValue();

                arrayAdapter.setSelectedPosition(position);

                saveRecentSortCriteria(box);

                activity.boxViewModel.adapter.sortData(activity.boxViewModel.sortTitle, activity.boxViewModel.sortValue);
                sortButtonPopUpWindow.dismiss();
            });

            // Both buttons share this listener, and only the button for the other direction is
            // enabled, so a tap always flips direction. For example, with btnAscEnabled true,
            // tapping ascending sets it to false, disables ascending, enables descending, and
            // makes isSortOrderAsc true.
            View.OnClickListener sortClickListener = v -> {
                activity.boxViewModel.btnAscEnabled = !activity.boxViewModel.btnAscEnabled;
                asc.setEnabled(activity.boxViewModel.btnAscEnabled);
                desc.setEnabled(!activity.boxViewModel.btnAscEnabled);

                activity.boxViewModel.adapter.isSortOrderAsc = !activity.boxViewModel.btnAscEnabled;

                saveRecentSortCriteria(box);

                // Re-sorts with the criterion the adapter already has; only the direction changed.
                activity.boxViewModel.adapter.sortData();
                sortButtonPopUpWindow.dismiss();
            };

            asc.setOnClickListener(sortClickListener);
            desc.setOnClickListener(sortClickListener);
        } else {
            activity.boxViewModel.adapter.sortData(activity.boxViewModel.sortTitle, activity.boxViewModel.sortValue);
        }
    }

    /**
     * A box with a sort group shares its saved sort with every box in that group. Otherwise the
     * key is serviceID and boxID joined by "_", for example "s1" and "b2" give "s1_b2".
     */
    private String getRecentSortCriteriaPath(@NonNull Box box) {
        return box.getSortGroup() != null ? box.getSortGroup() : activity.boxViewModel.serviceID + "_" + activity.boxViewModel.boxID;
    }

    private void deleteRecentSortCriteria() {
        // Only runs when there is no box value or the box has no sort group, and it deletes only
        // the row stored under the service-and-box key.
        if (activity.boxViewModel.getLiveData() == null || activity.boxViewModel.getLiveData().getValue() == null || activity.boxViewModel.getLiveData().getValue().getSortGroup() == null) {
            Executors.newSingleThreadExecutor().execute(
                    () -> {
                        AppDatabase database = AppDatabase.getInstance(EasysquareApplication.getInstance().getApplicationContext());
                        RecentSortCriteriaData recentSortCriteriaData = database.recentSortCriteriaDao().findByPath(
                                activity.boxViewModel.serviceID + "_" + activity.boxViewModel.boxID
                        );

                        if (recentSortCriteriaData != null) {
                            database.recentSortCriteriaDao().delete(recentSortCriteriaData);
                        }
                    }
            );
        }
    }

    /**
     * Updates the row for this box's key if it exists, otherwise inserts one. A null value or
     * title is stored as "default", which setUpSortBtn reads back as no criterion. The ascending
     * flag is stored as the inverse of btnAscEnabled.
     */
    private void saveRecentSortCriteria(@NonNull Box box) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                () -> {
                    String path = getRecentSortCriteriaPath(box);
                    AppDatabase database = AppDatabase.getInstance(EasysquareApplication.getInstance().getApplicationContext());
                    RecentSortCriteriaData recentSortCriteriaData = database.recentSortCriteriaDao().findByPath(
                            path
                    );

                    if (recentSortCriteriaData != null) {
                        // View-model values are read when the background task runs, not when the
                        // save was requested.
                        recentSortCriteriaData.setCriteria(activity.boxViewModel.sortValue == null ? "default" : activity.boxViewModel.sortValue);
                        recentSortCriteriaData.setTitle(activity.boxViewModel.sortTitle != null ? activity.boxViewModel.sortTitle : "default");
                        recentSortCriteriaData.setAsc(!activity.boxViewModel.btnAscEnabled);

                        database.recentSortCriteriaDao().update(recentSortCriteriaData);
                    } else {
                        recentSortCriteriaData = new RecentSortCriteriaData(
                                path,
                                activity.boxViewModel.sortValue == null ? "default" : activity.boxViewModel.sortValue,
                                !activity.boxViewModel.btnAscEnabled,
                                activity.boxViewModel.sortTitle != null ? activity.boxViewModel.sortTitle : "default"
                        );

                        database.recentSortCriteriaDao().insert(recentSortCriteriaData);
                    }
                }
        );
        // shutdown lets the one queued task finish, then lets the executor's thread end.
        executor.shutdown();
    }
}
