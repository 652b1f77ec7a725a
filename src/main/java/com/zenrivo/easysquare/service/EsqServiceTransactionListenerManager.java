/*
 * Holds a single process-wide list of TransactionPerformedCallback listeners and broadcasts
 * transaction events (form saved, action completed, transaction finished, error) to each of them
 * in registration order. Only getInstance is synchronized; the list itself is a plain ArrayList.
 */
package com.zenrivo.easysquare.service;

import com.zenrivo.easysquare.api.jobs.TransactionInfo;
import com.zenrivo.easysquare.service.EsqService.TransactionPerformedCallback;

import java.util.ArrayList;
import java.util.List;

class EsqServiceTransactionListenerManager {
    private List<TransactionPerformedCallback> transactionListeners = new ArrayList<>();

    private static EsqServiceTransactionListenerManager instance;

    private EsqServiceTransactionListenerManager() {

    }

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized EsqServiceTransactionListenerManager getInstance() {
        if(instance == null) {
            instance = new EsqServiceTransactionListenerManager();
        }

        return instance;
    }

    /**
     * Duplicates are detected with equals, so a listener registered twice is notified once and one
     * remove clears it.
     */
    void addTransactionListener(TransactionPerformedCallback callback) {
        if(!transactionListeners.contains(callback)) {
            transactionListeners.add(callback);
        }
    }

    void removeTransactionListener(TransactionPerformedCallback callback) {
        transactionListeners.remove(callback);
    }

    /**
     * Uses the list's iterator, so a listener that adds or removes listeners during notification
     * makes ArrayList throw ConcurrentModificationException.
     */
    void notifyTransactionListenersFormSaved(String formId) {
        for(TransactionPerformedCallback listener: transactionListeners) {
            listener.onFormSaved(formId);
        }
    }

    void notifyTransactionListenersOnError(TransactionInfo transactionInfo, String errorMessage) {
        for(TransactionPerformedCallback listener: transactionListeners) {
            listener.onError(transactionInfo, errorMessage);
        }
    }

    void notifyTransactionListenersOnAction(String url, TransactionInfo transactionInfo) {
        for(TransactionPerformedCallback listener: transactionListeners) {
            listener.onActionCompleted(url, transactionInfo);
        }
    }

    void notifyTransactionListenerOnFinished(TransactionInfo transactionInfo, String responseUrl, String contentType) {
        for(TransactionPerformedCallback listener: transactionListeners) {
            listener.onTransactionFinished(transactionInfo, responseUrl, contentType);
        }
    }
}
