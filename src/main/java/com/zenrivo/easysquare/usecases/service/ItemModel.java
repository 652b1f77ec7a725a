package com.zenrivo.easysquare.usecases.service;

/**
 * An entry of the service list; the type selects the renderer that shows it.
 */
public interface ItemModel {

    int getType();
}
