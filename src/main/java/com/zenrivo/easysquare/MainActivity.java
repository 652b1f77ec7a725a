/*
 * Sets up the shared view model on each creation. Between onStart and onStop it listens on the
 * default EventBus and receives system connectivity broadcasts through a NetworkChangeReceiver. A
 * network change event that differs from the stored flag updates the flag and runs the
 * connectionChanged hook, so subclasses react only to real transitions.
 */
package com.zenrivo.easysquare;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ConnectivityUtil;
import com.zenrivo.easysquare.util.NetworkChangeReceiver;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.viewmodel.MainViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the drawer screens: holds the MainViewModel (account manager, entry URI, connectivity)
 * and the activity starters with their transitions.
 */
public abstract class MainActivity extends BaseActivity {

    public MainViewModel mainViewModel;
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A provider scoped to this activity returns the same MainViewModel across configuration
        // changes, so the setters below overwrite its values each time onCreate runs.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mainViewModel.setAccountManager(ESQAccountManager.getInstance());
        // getData is null when the launching intent carried no URI.
        mainViewModel.setEntryUri(getIntent().getData());
        mainViewModel.setHasConnectivity(ConnectivityUtil.isConnectedToNetwork(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both registrations are undone in onStop and must stay paired with it, because
        // registering the same subscriber twice with EventBus throws.
        EventBus.getDefault().register(this);
        ContextCompat.registerReceiver(this, networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        // Unregistration runs in the reverse order of onStart and before super.onStop.
        unregisterReceiver(networkChangeReceiver);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeReceiver.NetworkChangeEvent event) {
        // Repeated broadcasts with the same state are ignored. For example, stored true with event
        // true does nothing, while stored true with event false sets false and calls
        // connectionChanged once.
        if (mainViewModel.hasConnectivity() != event.hasNetwork) {
            mainViewModel.setHasConnectivity(event.hasNetwork);
            connectionChanged();
        }
    }

    /**
     * Empty hook for subclasses. Because of the MAIN thread mode above, it runs on the main thread
     * after the flag has changed.
     */
    protected void connectionChanged() {
    }

    /**
     * Refreshes the connectivity flag; when offline, the view shows the connection message.
     */
    protected void checkConnectivity(View view) {
        mainViewModel.setHasConnectivity(ConnectivityUtil.isConnectedToNetwork(this));
        // A null view skips the message, but the flag is still refreshed.
        if (!mainViewModel.hasConnectivity() && view != null) {
            Snackbar.make(view, R.string.confirmation_errorconnection, Snackbar.LENGTH_LONG).show();
        }
    }

    public void startActivityWithoutAnimation(Intent intent) {
        startActivity(intent);
        // Passing 0 for both arguments disables the enter and exit animations. The call must come
        // right after startActivity to apply to this transition.
        overridePendingTransition(0, 0);
    }

    public void startActivityForwardAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    public void startActivityBackAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void hideSoftKeyboard() {
        Utils.hideSoftKeyboard(this);
    }
}
