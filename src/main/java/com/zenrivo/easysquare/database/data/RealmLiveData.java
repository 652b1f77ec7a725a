package com.zenrivo.easysquare.database.data;

import androidx.lifecycle.LiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * LiveData over a Realm query: holds the results and emits them again whenever they change
 * while observed.
 */
public class RealmLiveData<T extends RealmModel> extends LiveData<RealmResults<T>> {

    private final RealmResults<T> results;
    private final RealmChangeListener<RealmResults<T>> listener = this::setValue;

    public RealmLiveData(RealmResults<T> results) {
        super(results);
        this.results = results;
    }

    public RealmResults<T> getResults() {
        return results;
    }

    @Override
    protected void onActive() {
        results.addChangeListener(listener);
    }

    @Override
    protected void onInactive() {
        results.removeChangeListener(listener);
    }
}
