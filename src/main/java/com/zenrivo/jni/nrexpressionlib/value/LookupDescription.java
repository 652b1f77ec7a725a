package com.zenrivo.jni.nrexpressionlib.value;

import java.util.ArrayList;
import java.util.List;

/**
 * A field reference as handed to RuntimeDelegate.lookup: its steps in order, e.g. {@code $a.$b}
 * gives [a, b] (each b inside each a).
 */
public class LookupDescription {
    private final ArrayList<Element> elements;

    public LookupDescription(List<Element> elements) {
        this.elements = new ArrayList<>(elements);
    }

    public ArrayList<Element> getElements() {
        return elements;
    }
}
