package com.zenrivo.jni.nrexpressionlib.value;

import com.zenrivo.jni.nrexpressionlib.EvaluationError;

/** A boolean; its text is "true" or "false". It is not a number and has no order. */
public class BoolValue extends Value<Boolean> {
    private final boolean value;

    public BoolValue(boolean value) {
        super(ValueType.Bool);
        this.value = value;
    }

    @Override
    public boolean boolValue() {
        return value;
    }

    @Override
    public String stringValue() {
        return String.valueOf(value);
    }

    @Override
    public boolean isEqualTo(Value rhs) {
        Value other = plain(rhs);
        try {
            return other != null && other.valueType == ValueType.Bool && value == other.boolValue();
        } catch (EvaluationError e) {
            return false;
        }
    }
}
