/*
 * Holds the state of one box screen: the box with boxID taken from the service's stored box list,
 * its titles, actions, map pins, search text, sort and selection, plus the adapter that shows its
 * forms. Stored data reaches updateBoxValues by two paths: the LiveData mapping when the Realm
 * query changes, and loadCurrentBox on a cache load. startBoxListCall chooses between cache and
 * repository. The adapter must be set before data arrives to fill forms, filter and pins.
 * Selection is kept in step across selectedFormID, adapter.selectedItemID and the pins.
 */
package com.zenrivo.easysquare.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.zenrivo.easysquare.data.BoxListRepository;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.database.ServicesDAO;
import com.zenrivo.easysquare.database.data.BoxListData;
import com.zenrivo.easysquare.database.data.RealmLiveData;
import com.zenrivo.easysquare.usecases.box.FormHeadAdapter;
import com.zenrivo.easysquare.usecases.box.FormListFilter;
import com.zenrivo.easysquare.usecases.box.FormListFragment;
import com.zenrivo.easysquare.usecases.box.map.FormPin;
import com.zenrivo.easysquare.util.AppConstants;

import io.realm.Realm;

import java.util.ArrayList;

public class BoxViewModel extends ViewModel {

    /**
     * Receives each found box via postValue, so it can be fed from any thread, next to the mapped
     * liveDataBox.
     */
    public MutableLiveData<Box> boxLiveData = new MutableLiveData<Box>();
    private MutableLiveData<Box> liveDataBox;

    public boolean isLoading;

    public final boolean isFullScreen;
    public boolean disableBoxCheck;
    /**
     * Whether a stored box list existed at construction. It is not updated later, so
     * startBoxListCall keeps using this first answer.
     */
    private boolean inCache;

    private Realm mRealm;
    public String boxID;
    private RealmLiveData<BoxListData> results;

    public String boxTitle;
    public String boxSubTitle;
    public String serviceTitle;
    public boolean showMapFeature;
    public boolean isQuickMarked;
    public String selectedFormID;
    public String viewType;

    public Box.MapSetting mapSetting;
    public FormHeadAdapter adapter;
    public boolean btnAscEnabled = false;

    private FormListFilter flFilter;
    public int filterCount;
    public String serviceID;

    public BoxViewModelCallBack callBack;
    public String sortTitle;
    public String sortValue;
    public String searchText;
    public ArrayList<Action> actions = new ArrayList<>();
    public ArrayList<FormPin> pins = new ArrayList<>();

    public Box.FormWidthType formWidthType;

    public boolean firstStart = true;
    private transient boolean hasData;

    public BoxViewModel(String serviceID, String boxID, boolean showMapFeature, boolean isFullScreen) {
        this.filterCount = 0;
        this.serviceID = serviceID;
        this.boxID = boxID;
        this.isFullScreen = isFullScreen;
        this.showMapFeature = showMapFeature;
        mRealm = Realm.getDefaultInstance();
        ServicesDAO servicesDAO = new ServicesDAO(mRealm);
        results = servicesDAO.getLiveBoxListData(serviceID);

        inCache = results.getResults() != null && !results.getResults().isEmpty();
        hasData = inCache;
        isLoading = false;

        // Runs only while liveDataBox has an active observer. An empty Box is returned when
        // nothing is stored or the list has no box with boxID.
        liveDataBox = (MutableLiveData<Box>) Transformations.map(results, res -> {
            if (!res.isEmpty()) {
                BoxListData storedData = res.createSnapshot().first();
                if (storedData != null && storedData.getBoxList() != null) {
                    Box currentBox = storedData.getBoxList().getBoxWithId(boxID);
                    if (currentBox != null) {
                        boxLiveData.postValue(currentBox);
                        updateBoxValues(currentBox, storedData.getBoxList().getServiceTitle());
                        return currentBox;
                    }
                }
            }
            return new Box();
        });

    }

    public void setLiveDataBox(Boxlist liveDataBoxList) {
    }

    public boolean hasData() {
        return hasData;
    }

    /**
     * Linear search over the adapter's items. The first match wins, and the input is returned
     * unchanged when none matches.
     */
    public String getIdByOriginalId(String theOriginalID) {
        String id = theOriginalID;
        for (FormHead head : adapter.getItems()) {
            if (head.getOriginalId().equals(theOriginalID)) {
                id = head.getId();
                break;
            }
        }
        return id;
    }

    public void loadCurrentBox() {
        BoxListData boxListData = new BoxListData();

        if (results.getResults() != null && !results.getResults().isEmpty()) {
            BoxListData storedData = results.getResults().first();
            if (storedData != null) {
                boxListData.setBoxListAsString(storedData.getBoxListAsString());
                boxListData.realmSet$key(storedData.realmGet$key());
            }
        }

        if (boxListData.getBoxList() != null) {
            Box currentBox = boxListData.getBoxList().getBoxWithId(boxID);
            if (currentBox != null) {
                boxLiveData.postValue(currentBox);
                updateBoxValues(currentBox, boxListData.getBoxList().getServiceTitle());
            }
            // liveDataBox receives the lookup result even when no box with boxID exists, in which
            // case it is set to null.
            liveDataBox.setValue(boxListData.getBoxList().getBoxWithId(boxID));
        }

    }

    private void updateBoxValues(Box box, String serviceTitle) {
        this.boxTitle = box.getTitle();
        this.boxSubTitle = box.getSubtitle();
        this.mapSetting = box.getMapSetting();
        // |= makes the map feature sticky: once a box turns it on, later boxes do not turn it off.
        this.showMapFeature |= box.showMapFeature();

        // Quick marking is sticky in the same way and is turned on by the quicktoggle values
        // visibleshowmarked and invisibleshowmarked.
        isQuickMarked |= box.getQuicktoggle().equals("visibleshowmarked") || box.getQuicktoggle().equals("invisibleshowmarked");

        // Cleared and refilled so holders of the actions list see the new entries in the same list
        // instance.
        this.actions.clear();
        this.actions.addAll(box.getActions());
        this.formWidthType = box.getFormWidthType();
        this.viewType = box.getViewType();
        this.serviceTitle = serviceTitle;

        if (this.adapter != null) {
            this.adapter.setFormList(box.getForms());
            this.adapter.setData(box, serviceID, isQuickMarked);

            // A new filter over the fresh forms runs with the current searchText, so an active
            // search survives a refresh. Until this first runs, flFilter is null and
            // updateSearchResults does nothing.
            flFilter = new FormListFilter(this, box.getForms());
            flFilter.filter(searchText);

            updatePins();

            this.adapter.notifyDataSetChanged();
        }
    }

    public void updatePins() {
        // With the map feature off, the pins list is left as it was. Only heads with a location
        // get a pin, and the pin matching selectedFormID is marked as selected.
        if (showMapFeature) {
            pins.clear();
            for (FormHead head : adapter.getItems()) {
                if (head.hasLocation()) {
                    FormPin pin = new FormPin(head);
                    if (pin.getForm().getId().equals(selectedFormID)) {
                        pin.setSelected(true);
                    }
                    pins.add(pin);
                }
            }
        }
    }

    public void startBoxListCall(boolean isOnline, boolean forceLoad) {
        startBoxListCall(isOnline, forceLoad, null, null);
    }

    /**
     * Loads the box from the network or from the cache, depending on the
     * network status, the cache state and the box type.
     *
     * @param isOnline         network status
     * @param forceLoad        if to ignore caches
     * @param reason           passed on to the repository
     * @param boxListRefreshed callback
     */
    public void startBoxListCall(boolean isOnline, boolean forceLoad, String reason, FormListFragment.BoxListRefreshedCallback boxListRefreshed) {
        //the messages box is always loaded from the network when forced
        if (boxID.equals("ESQ_MESSAGES") && forceLoad) {
            isLoading = true;
            BoxListRepository.getInstance().getBoxList(this, serviceID, reason, boxListRefreshed);
        } else {
            // Offline goes to the cache. Online with a cached list and no force calls the callback
            // first and then loads from the cache. Every other case, and every call in testing
            // mode, goes to the repository. For example, online, cached and forceLoad false takes
            // the cache path.
            if (!isOnline && !AppConstants.isIsTesting()) {
                loadCurrentBox();
            } else if (inCache && !forceLoad && !AppConstants.isIsTesting()) {
                if (boxListRefreshed != null) {
                    boxListRefreshed.onBoxListRefreshed();
                }
                loadCurrentBox();
            }
            //otherwise load from the network
            else {
                isLoading = true;
                BoxListRepository.getInstance().getBoxList(this, serviceID, reason, boxListRefreshed);
            }
        }
    }

    /**
     * Expose the LiveData {@link Box} query so the UI can observe it.
     */
    public MutableLiveData<Box> getLiveData() {
        return liveDataBox;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }


    public void removeSelection() {
        if (adapter != null) {
            // The row index is read before the ID is cleared, because afterwards the previously
            // selected row could not be found; only that row is redrawn.
            Integer selectedIndex = adapter.formsIndexList.get(selectedFormID);
            selectedFormID = null;
            adapter.selectedItemID = null;
            for (FormPin pin : pins) {
                pin.setSelected(false);
            }
            if (selectedIndex != null) {
                adapter.notifyItemChanged(selectedIndex);
            }
        }
    }


    /**
     * An ID the adapter does not know clears the selection. Otherwise the pins are updated, and
     * both the new and the previous row are redrawn so the old highlight disappears.
     */
    public void selectForm(String formID) {
        if (adapter != null) {
            if (adapter.formsIndexList.containsKey(formID)) {
                String from = selectedFormID;
                selectedFormID = formID;
                adapter.selectedItemID = formID;
                for (FormPin pin : pins) {
                    pin.setSelected(selectedFormID.equals(pin.getForm().getId()));
                }
                Integer newSelection = adapter.formsIndexList.get(selectedFormID);
                Integer oldSelection = adapter.formsIndexList.get(from);
                if (newSelection != null) {
                    adapter.notifyItemChanged(newSelection);
                }
                if (oldSelection != null) {
                    adapter.notifyItemChanged(oldSelection);
                }
            } else {
                removeSelection();
            }
        }
    }

    public boolean containsForm(String formId) {
        return adapter.formsIndexList.containsKey(formId);
    }

    public void updateSearchResults(String searchString) {
        if (flFilter != null) {
            this.searchText = searchString;
            // An empty search string is passed to the filter as null, and the callback stores the
            // resulting count in filterCount. Before the first data update, input is dropped and
            // searchText is not stored either.
            flFilter.filter((searchString.isEmpty()) ? null : searchString, filterCount -> this.filterCount = filterCount);
        }
    }

    public void publishFilterResult(ArrayList<FormHead> result) {
        adapter.setFormList(result);
        // Sorting applies only when both sortTitle and sortValue are set; otherwise the adapter
        // rearranges its lists. Pins are rebuilt from the adapter's items before the callback
        // reports completion.
        if (sortValue != null && sortTitle != null) {
            adapter.sortData();
        } else {
            adapter.rearrangeLists();
        }
        updatePins();
        adapter.notifyDataSetChanged();

        if (callBack != null) {
            callBack.onFilterTaskFinished();
        }
    }



    public interface BoxViewModelCallBack<T> {
        void onFilterTaskFinished();
        void onFormLoadFinished();
    }

}
