/*
 * Every lifecycle callback first runs the BaseActivity superclass version and then forwards to one
 * Mosby delegate, so the delegate drives presenter creation and attachment. The delegate gets the
 * presenter through getPresenter and setPresenter, builds it through the subclass's
 * createPresenter, and takes this activity as the view through getMvpView. A subclass supplies
 * only createPresenter and the view interface it implements.
 */
package com.zenrivo.easysquare;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.hannesdorfmann.mosby3.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby3.mvp.delegate.ActivityMvpDelegateImpl;
import com.hannesdorfmann.mosby3.mvp.delegate.MvpDelegateCallback;

/**
 * Mosby MVP activity on BaseActivity: the presenter is created in onCreate, attached to this view
 * and detached in onDestroy (not kept across configuration changes).
 */
public abstract class MVPBaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseActivity
        implements MvpView, MvpDelegateCallback<V, P> {

    protected P presenter;
    private ActivityMvpDelegate<V, P> mvpDelegate;

    protected ActivityMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            // Created on first use by whichever callback runs first, normally onCreate. The
            // activity serves as both the Android activity and the delegate callback, and false
            // turns off Mosby's keeping of the presenter instance.
            mvpDelegate = new ActivityMvpDelegateImpl<>(this, this, false);
        }
        return mvpDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate runs after the superclass in every callback, so in onDestroy the presenter
        // is detached only after BaseActivity's own teardown.
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getMvpDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @NonNull
    @Override
    public abstract P createPresenter();

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        // The delegate sets this after createPresenter, so the field is null before onCreate.
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        // The cast is unchecked because V is erased at runtime; it is correct only when the
        // concrete subclass implements V itself.
        return (V) this;
    }
}
