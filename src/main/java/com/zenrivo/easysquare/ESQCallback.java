package com.zenrivo.easysquare;

/**
 * Result of an asynchronous request: exactly one of the two methods is called.
 */
public abstract class ESQCallback<T> {

    public abstract void onResponse(T response);

    public abstract void onFailure(String errorMessage);
}
