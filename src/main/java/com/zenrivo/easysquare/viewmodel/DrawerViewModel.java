/*
 * Holds the drawer's service list as LiveData, filled either from the Realm cache or by handing
 * this view model to ServiceListRepository. The constructor opens a Realm instance that stays open
 * until onCleared closes it, and it queries the cached service list once. startServiceCall chooses
 * between the repository and loadCurrentServices. loadCurrentServices and setLiveDataServiceList
 * both use setValue on the same LiveData, so they belong on the main thread. The drawer flags and
 * serviceListHead are plain state for callers.
 */
package com.zenrivo.easysquare.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenrivo.easysquare.data.ServiceListRepository;
import com.zenrivo.easysquare.data.service.ServiceListHead;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.database.ServicesDAO;
import com.zenrivo.easysquare.database.data.RealmLiveData;

import io.realm.Realm;

public class DrawerViewModel extends ViewModel {

    private Realm mRealm;
    // LiveData
    private MutableLiveData<ServiceListData> liveDataServiceList;
    protected boolean forceServiceUpdate = false;
    protected boolean showUserSpecificDrawer = false;
    protected boolean showDrawer = true;
    private RealmLiveData<ServiceListData> results;
    /**
     * Computed only in the constructor, so later changes to the cached results do not update it
     * and startServiceCall keeps using the startup answer.
     */
    private boolean isInCache;
    protected ServiceListHead serviceListHead;

    public DrawerViewModel() {
        liveDataServiceList = new MutableLiveData<>();
        this.mRealm = Realm.getDefaultInstance();
        ServicesDAO servicesDAO = new ServicesDAO(mRealm);
        results = servicesDAO.getLiveServiceListData();
        isInCache = results.getResults() != null && !results.getResults().isEmpty();
    }

    public void loadCurrentServices() {
        // An empty cache still emits a new, empty ServiceListData rather than null, so observers
        // always receive a non-null value from this path.
        ServiceListData cachedServiceList = new ServiceListData();
        if (results.getResults() != null && !results.getResults().isEmpty()) {
            ServiceListData serviceListData = results.getResults().first();
            if (serviceListData != null) {

                cachedServiceList.setHead(serviceListData.getHead());
                cachedServiceList.setFolderList(serviceListData.getFolderList());
                cachedServiceList.realmSet$key(serviceListData.realmGet$key());
            }


        }
        liveDataServiceList.setValue(cachedServiceList);

    }

    /**
     * Uses the argument, not the field of the same name. Passing false with a cache present reads
     * the cache, and every other case calls the repository.
     */
    public void startServiceCall(boolean forceServiceUpdate) {
        if (forceServiceUpdate || !isInCache) {
            ServiceListRepository.getInstance().getServiceList(this);
        } else {
            loadCurrentServices();
        }
    }

    // LiveData
    public MutableLiveData<ServiceListData> getLiveData() {
        return liveDataServiceList;
    }

    public void setLiveDataServiceList(ServiceListData dataServiceList) {
        liveDataServiceList.setValue(dataServiceList);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    /*
* Getter - Setter
* */

    public ServiceListHead getServiceListHead() {
        return serviceListHead;
    }

    public void setServiceListHead(ServiceListHead serviceListHead) {
        this.serviceListHead = serviceListHead;
    }

    public boolean showDrawer() {

        return showDrawer;
    }

    public void setShowDrawer(boolean showDrawer) {
        this.showDrawer = showDrawer;
    }

    public boolean showUserSpecificDrawer() {

        return showUserSpecificDrawer;
    }

    public void setShowUserSpecificDrawer(boolean showUserSpecificDrawer) {
        this.showUserSpecificDrawer = showUserSpecificDrawer;
    }

    public boolean forceServiceUpdate() {

        return forceServiceUpdate;
    }

    public void setForceServiceUpdate(boolean forceServiceUpdate) {
        this.forceServiceUpdate = forceServiceUpdate;
    }
}
