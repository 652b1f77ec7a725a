package com.zenrivo.easysquare.util;

/**
 * Immutable event: the checked state is fixed when it is constructed.
 */
public class SwitchChangeEvent {

    public final boolean switchIsChecked;

    /**
     * Event carrying the checked state of a switch.
     *
     * @param switchIsChecked boolean for if switch is checked.
     */
    public SwitchChangeEvent(boolean switchIsChecked) {
        this.switchIsChecked = switchIsChecked;
    }

}
