package com.zenrivo.jni.nrexpressionlib.value;

import com.zenrivo.jni.nrexpressionlib.nrx_Callable;

/** A function; the interpreter calls it when it is followed by an argument list. */
public class CallableValue extends Value<nrx_Callable> {
    public final nrx_Callable callable;

    public CallableValue(nrx_Callable callable) {
        super(ValueType.Callable);
        this.callable = callable;
    }
}
