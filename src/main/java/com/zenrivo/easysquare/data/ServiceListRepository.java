/*
 * Fetches the service list over REST, for the current account or, without one, from the current
 * server. On success the callback merges each listed service into the account, replaces the single
 * cached ServiceListData in Realm and hands the data to the drawer's view model. Error responses,
 * empty bodies and network failures make the drawer load its current services instead. getInstance
 * is synchronized, so concurrent first calls create only one instance.
 */
package com.zenrivo.easysquare.data;

import androidx.annotation.NonNull;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.data.service.ServiceList;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.viewmodel.DrawerViewModel;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Process-wide singleton that loads the service list, keeps the current account's services in
 * step with it, stores it in Realm and publishes it to the drawer.
 */
public class ServiceListRepository {

    private static ServiceListRepository instance;

    public static synchronized ServiceListRepository getInstance() {
        if (instance == null) {
            instance = new ServiceListRepository();
        }
        return instance;
    }

    /**
     * Without an account the list is asked from the current server (head and links only). On any
     * failure the drawer falls back to the cached list.
     */
    public void getServiceList(final DrawerViewModel drawerViewModel) {
        final ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();
        // The account's authentication server takes precedence; the global current server is used
        // only when there is no account.
        String server = account != null ? account.getAuthenticationServerUrl() : APIConstants.currentEasysquareServerUrl();
        EasySquareCallBuilder builder = new EasySquareCallBuilder();
        // Only a request made with an account carries the username.
        if (account != null) {
            builder.username(account);
        }
        EasySquareCall call = builder.build();

        // The services path is appended to the chosen server URL, and parameters and headers come
        // from the built call. enqueue is asynchronous, so this method returns before the drawer
        // is updated.
        RestClient.getInstance().getApi().getServiceList(server + APIConstants.SERVICES_PATH_SEGMENT, call.getParameters(), call.headerFields())
                .enqueue(new Callback<ServiceList>() {
                    @Override
                    public void onResponse(@NonNull Call<ServiceList> c, @NonNull Response<ServiceList> response) {
                        ServiceList serviceList = response.body();
                        // A non-2xx status and a missing body are treated like a network failure.
                        if (!response.isSuccessful() || serviceList == null) {
                            drawerViewModel.loadCurrentServices();
                            return;
                        }
                        ServiceListData data = new ServiceListData();
                        // With an account, the cached list is keyed by its account id.
                        data.realmSet$key(account != null ? account.getAccountId() : "");
                        data.setHead(serviceList.getHead());
                        data.setFolderList(serviceList.getFolders());
                        // The account's services are merged before the cache is written; the merge
                        // changes account objects, not the Realm data.
                        if (account != null) {
                            updateServices(account, serviceList);
                        }
                        try (Realm realm = Realm.getDefaultInstance()) {
                            // Delete and insert run in one transaction, so Realm keeps exactly one
                            // ServiceListData, the newest.
                            realm.executeTransaction(r -> {
                                r.delete(ServiceListData.class);
                                r.insertOrUpdate(data);
                            });
                        } catch (Exception ex) {
                            // A Realm failure is only logged; the drawer still receives the fresh
                            // data below.
                            Timber.e(ex);
                        }
                        drawerViewModel.setLiveDataServiceList(data);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ServiceList> c, @NonNull Throwable t) {
                        Timber.e(t);
                        drawerViewModel.loadCurrentServices();
                    }
                });
    }

    /**
     * Known services are updated in place (their queues stay), new ones are created.
     */
    private void updateServices(ESQAccount account, ServiceList serviceList) {
        // Walks every item of every folder. If the same service id appears in a second folder, it
        // finds the service added on the first pass and just updates it.
        for (ServiceFolder folder : serviceList.getFolders()) {
            for (ServiceItem item : folder.getServiceItems()) {
                EsqService service = account.getService(item.getServiceId());
                if (service == null) {
                    // New services are built with the application instance and appended to the
                    // account's service list.
                    account.getEsqServices().add(EsqService.createServiceFromServiceItem(item, account, EasysquareApplication.getInstance()));
                } else {
                    service.updateFromServiceItem(item);
                }
            }
        }
    }
}
