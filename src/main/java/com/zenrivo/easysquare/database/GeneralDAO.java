/*
 * Keeps a Realm instance given at construction and offers no operations on it.
 */
package com.zenrivo.easysquare.database;

import io.realm.Realm;

public class GeneralDAO {

    private Realm mRealm;


    public GeneralDAO(Realm realm) {
        mRealm = realm;
    }


}
