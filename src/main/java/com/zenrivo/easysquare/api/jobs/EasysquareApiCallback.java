package com.zenrivo.easysquare.api.jobs;

/**
 * Base of the job callbacks: a job reports a failure here.
 */
public interface EasysquareApiCallback {
    void onError(String errorMessage);
}
