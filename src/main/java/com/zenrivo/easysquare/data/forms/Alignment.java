package com.zenrivo.easysquare.data.forms;

/**
 * Horizontal alignment as written in the form XML.
 */
public enum Alignment {
    left,
    center,
    right
}
