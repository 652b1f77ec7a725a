/*
 * Tracks granted and denied permission names as two LiveData lists that both start empty. Each
 * addGrantedPermissions call rebuilds the granted list from what the package manager reports as
 * granted, adds the given name if it is absent and republishes the list. Denied entries are kept
 * in memory only, changed in place and then republished.
 */
package com.zenrivo.easysquare.viewmodel;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class PermissionsViewModel extends AndroidViewModel {


    private final MutableLiveData<List<String>> grantedPermissions = new MutableLiveData<>();
    private final MutableLiveData<List<String>> deniedPermissions;

    public PermissionsViewModel(@NonNull Application application) {
        super(application);
        List<String> permissions = new ArrayList<>();
        grantedPermissions.setValue(permissions);
        this.deniedPermissions = new MutableLiveData<>();
        deniedPermissions.setValue(new ArrayList<>());
    }

    public void addGrantedPermissions (String newPermission) {
        // The earlier LiveData value is not reused, because the list is queried fresh on every
        // call.
        List<String> permissions = grantedPermissions();
        if(!permissions.contains(newPermission)) {
            permissions.add(newPermission);
        }
        grantedPermissions.setValue(permissions);
    }

    public void addDeniedPermission(String newPermission) {
        List<String> permissions = deniedPermissions.getValue();
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        // There is no duplicate check here, so a name added twice appears twice, and each
        // removeDeniedPermission call removes one occurrence.
        permissions.add(newPermission);
        deniedPermissions.setValue(permissions);
    }

    public void removeDeniedPermission(String permission) {
        List<String> permissions = deniedPermissions.getValue();
        if (permissions != null && permission != null) {
            int index = permissions.indexOf(permission);
            if(index >= 0)  {
                permissions.remove(index);
            }
            deniedPermissions.setValue(permissions);
        }
    }

    public LiveData<List<String>> getGrantedPermissions() {
        return grantedPermissions;
    }

    public LiveData<List<String>> getDeniedPermissions() {
        return deniedPermissions;
    }

    private List<String> grantedPermissions() {
        List<String> permissions = new ArrayList<>();
        // Any failure, such as an unknown package or a null permission array, is caught, and the
        // method returns whatever it collected so far, possibly an empty list.
        try {
            PackageInfo info = getApplication().getPackageManager().getPackageInfo("com.easysquare.live.professional", PackageManager.GET_PERMISSIONS);
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                // A requested permission counts as granted only if its flag word has the
                // REQUESTED_PERMISSION_GRANTED bit set.
                if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    permissions.add(info.requestedPermissions[i]);
                }
            }
        } catch (Exception e) {}

        return permissions;

    }
}
