/*
 * ViewModelProvider factory that hands the Application and the service class to each new
 * RequestFSCViewModel.
 */
package com.zenrivo.easysquare.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenrivo.easysquare.usecases.onboarding.viewmodel.RequestFSCViewModel;

/**
 * Creates the RequestFSCViewModel for a service class (xuClass).
 */
public class RequestFSCViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final String xuClass;

    public RequestFSCViewModelFactory(Application application, String xuClass) {
        this.application = application;
        this.xuClass = xuClass;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked, so the unchecked cast holds only when the provider asks for
        // RequestFSCViewModel or a supertype of it.
        return (T) new RequestFSCViewModel(application, xuClass);
    }
}
