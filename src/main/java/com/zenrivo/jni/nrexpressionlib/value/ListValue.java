package com.zenrivo.jni.nrexpressionlib.value;

import java.util.ArrayList;
import java.util.List;

/** A list of values (list literal, multi reference, function result). */
public class ListValue extends Value<ArrayList<Value>> {
    public final ArrayList<Value> elements;

    public ListValue(List<? extends Value> elements) {
        super(ValueType.List);
        this.elements = new ArrayList<>(elements);
    }

    /** A copy of the elements, in order. */
    public ArrayList<Value> sequence() {
        return new ArrayList<>(elements);
    }

    /** Equal to a list of the same length whose elements are equal pairwise. */
    @Override
    public boolean isEqualTo(Value rhs) {
        Value other = plain(rhs);
        if (!(other instanceof ListValue) || ((ListValue) other).elements.size() != elements.size()) {
            return false;
        }
        for (int i = 0; i < elements.size(); i++) {
            if (!elements.get(i).isEqualTo(((ListValue) other).elements.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The elements' texts in list syntax, e.g. ["a", 2]. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (Value element : elements) {
            text.append(text.length() > 1 ? ", " : "").append(element);
        }
        return text.append(']').toString();
    }
}
