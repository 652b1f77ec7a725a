package com.zenrivo.jni.nrexpressionlib.value;

/** The null value (keyword {@code null}, a reference without a match). It converts to nothing. */
public class NullValue extends Value<Void> {

    public NullValue() {
        super(ValueType.Null);
    }

    @Override
    public boolean isEqualTo(Value rhs) {
        Value other = plain(rhs);
        return other == null || other.valueType == ValueType.Null;
    }

    @Override
    public String toString() {
        return "null";
    }
}
