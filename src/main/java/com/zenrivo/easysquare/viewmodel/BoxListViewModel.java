/*
 * Exposes the stored box list of one service as LiveData: a Realm query for that service's record
 * is mapped to its Boxlist, or to an empty Boxlist when nothing is stored. startBoxListCall passes
 * this model to the repository when online; when offline it re-emits the stored list through
 * loadCurrentBox. The Realm instance opened in the constructor backs the query and is closed in
 * onCleared.
 */
package com.zenrivo.easysquare.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.zenrivo.easysquare.data.BoxListRepository;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.database.ServicesDAO;
import com.zenrivo.easysquare.database.data.BoxListData;
import com.zenrivo.easysquare.database.data.RealmLiveData;

import io.realm.Realm;

public class BoxListViewModel extends ViewModel {

    private MutableLiveData<Boxlist> liveDataBoxList;
    private Realm mRealm;
    private String serviceID;
    private RealmLiveData<BoxListData> results;

    public BoxListViewModel(String serviceID) {

        this.serviceID = serviceID;

        mRealm = Realm.getDefaultInstance();
        ServicesDAO servicesDAO = new ServicesDAO(mRealm);
        results = servicesDAO.getLiveBoxListData(serviceID);
        // The cast holds because Transformations.map returns a MediatorLiveData, a MutableLiveData
        // subclass. The snapshot keeps the first result stable while it is read.
        liveDataBoxList = (MutableLiveData<Boxlist>) Transformations.map(results, results -> {
            if (!results.isEmpty()) {
                BoxListData storedData = results.createSnapshot().first();
                return storedData.getBoxList();
            } else {
                return new Boxlist();
            }
        });

    }

    public void setLiveDataBoxList(Boxlist liveDataBoxList) {
    }

    public void loadCurrentBox() {
        // Copies the serialized list and key into a new unmanaged object. Nothing is emitted when
        // getBoxList returns null, for example when nothing is stored. setValue must run on the
        // main thread.
        BoxListData boxListData = new BoxListData();

        if(results.getResults() != null && !results.getResults().isEmpty()) {
            BoxListData storedData = results.getResults().first();
            if (storedData != null) {
                boxListData.setBoxListAsString(storedData.getBoxListAsString());
                boxListData.realmSet$key(storedData.realmGet$key());
            }
        }

        if(boxListData.getBoxList() != null) {
            liveDataBoxList.setValue(boxListData.getBoxList());
        }
    }

    public void startBoxListCall(boolean isOnline, boolean forceLoad) {
        if(isOnline) {
            BoxListRepository.getInstance().getBoxList(this, serviceID, forceLoad);
        } else {
            loadCurrentBox();
        }

    }

    /**
     * Expose the LiveData {@link Boxlist} query so the UI can observe it.
     */
    public MutableLiveData<Boxlist> getLiveData() {
        return liveDataBoxList;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }


}
