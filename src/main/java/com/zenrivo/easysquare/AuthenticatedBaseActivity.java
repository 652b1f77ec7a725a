package com.zenrivo.easysquare;

import android.os.Bundle;

import com.zenrivo.easysquare.user.ESQAccount;

/**
 * Drawer screen of a logged-in user: {@link #account} is the current account, or null when none.
 */
public abstract class AuthenticatedBaseActivity extends DrawerActivity {

    protected ESQAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = mainViewModel.getAccountManager().getCurrentAccount();
    }
}
