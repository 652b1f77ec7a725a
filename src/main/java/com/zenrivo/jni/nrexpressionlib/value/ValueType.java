package com.zenrivo.jni.nrexpressionlib.value;

/**
 * The type of a Value. {@code Object} is the type of the base class: a wrapper with no plain type
 * of its own (such as a form element) or the undefined value. {@code Date} is used by wrappers
 * outside this library.
 */
public enum ValueType {
    Object, Null, Bool, Number, String, Date, List, Callable
}
