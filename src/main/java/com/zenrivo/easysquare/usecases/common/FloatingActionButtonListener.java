package com.zenrivo.easysquare.usecases.common;

/**
 * Told which quick action of the floating action button was tapped (the item id, i.e. the action
 * id's hash).
 */
public interface FloatingActionButtonListener {
    void onActionButtonClick(int actionId);
}
