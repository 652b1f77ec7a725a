/*
 * Loads a service's box list for the current account and hands it to a view model, then stores it
 * in Realm. It is reached through a lazily created shared instance. Both getBoxList overloads look
 * up the service on the current account and pass it a callback. On success the callback updates
 * the view model's live data and then calls saveBoxListToRealm. On error it logs and asks the view
 * model to reload its current box.
 */
package com.zenrivo.easysquare.data;

import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.database.data.BoxListData;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.usecases.box.FormListFragment;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.viewmodel.BoxListViewModel;
import com.zenrivo.easysquare.viewmodel.BoxViewModel;

import io.realm.Realm;

import timber.log.Timber;

public class BoxListRepository {

    private static BoxListRepository instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized BoxListRepository getInstance() {
        if (instance == null) {
            instance = new BoxListRepository();
        }

        return instance;
    }

    public void getBoxList(final BoxListViewModel boxlistViewModel, final String serviceID,boolean userAction) {
        final ESQAccount user = ESQAccountManager.getInstance().getCurrentAccount();

        // Returns without any callback when there is no signed-in account, no serviceID, or no
        // such service on the account, so the view model is never updated in that case.
        if ( user ==null || serviceID ==null || user.getService(serviceID)==null) return;

        user.getService(serviceID).getBoxList(new EsqService.BoxlistReceivedCallback() {

            @Override
            public void onBoxlistReceived(Boxlist boxlist, boolean boxlistChanged) {
                boxlistViewModel.setLiveDataBoxList(boxlist);
                saveBoxListToRealm(boxlist, serviceID);
            }

            @Override
            public void onError(String errorString) {
                Timber.e(errorString);
                boxlistViewModel.loadCurrentBox();

            }

        }, true, (userAction) ? "open" : null);

    }

    /**
     * Unlike the other overload, this one also fires the refreshed callback on both success and
     * error and clears boxViewModel.isLoading afterwards; the callback may be null.
     */
    public void getBoxList(final BoxViewModel boxViewModel, final String serviceID, String openLink, FormListFragment.BoxListRefreshedCallback boxListRefreshedCallback) {
        final ESQAccount user = ESQAccountManager.getInstance().getCurrentAccount();

        if ( user ==null || serviceID ==null || user.getService(serviceID)==null) return;

        user.getService(serviceID).getBoxList(new EsqService.BoxlistReceivedCallback() {

            @Override
            public void onBoxlistReceived(Boxlist boxlist, boolean boxlistChanged) {
                boxViewModel.setLiveDataBox(boxlist);
                if (boxListRefreshedCallback != null) {
                    boxListRefreshedCallback.onBoxListRefreshed();
                }
                saveBoxListToRealm(boxlist, serviceID);
                boxViewModel.isLoading  = false;
            }

            @Override
            public void onError(String errorString) {
                Timber.e(errorString);
                if (boxListRefreshedCallback != null) {
                    boxListRefreshedCallback.onBoxListRefreshed();
                }
                boxViewModel.loadCurrentBox();
                boxViewModel.isLoading  = false;
            }

        }, true, openLink);

    }


    public void saveBoxListToRealm(Boxlist boxlist, String serviceID) {
        // try-with-resources closes the Realm instance even if the transaction throws; any
        // exception is logged and not rethrown, so callers never see a failed save.
        try (Realm instance = Realm.getDefaultInstance()) {
            instance.executeTransaction((Realm realm) -> {
                // A null box list writes nothing, but the transaction still runs empty.
                if (boxlist != null) {
                    BoxListData boxListData = new BoxListData();
                    // The row is keyed by serviceID alone, so each service has one stored box
                    // list, which insertOrUpdate overwrites on the next save.
                    boxListData.realmSet$key(serviceID);
                    boxListData.setBoxList(boxlist);
                    realm.insertOrUpdate(boxListData);
                }
            });
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }


}
