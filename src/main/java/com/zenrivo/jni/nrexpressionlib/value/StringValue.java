package com.zenrivo.jni.nrexpressionlib.value;

import com.zenrivo.jni.nrexpressionlib.EvaluationError;

/**
 * A text. {@link #toString()} returns it in double quotes; {@link #stringValue()} returns it bare.
 * {@code +} appends the right operand's text; comparisons are by character code.
 */
public class StringValue extends Value<String> {
    private final String text;

    /** A null text is taken as empty. */
    public StringValue(String text) {
        super(ValueType.String);
        this.text = text == null ? "" : text;
    }

    /** A StringValue for the text, or a NullValue if it is null. */
    public static Value withValue(String text) {
        return text == null ? new NullValue() : new StringValue(text);
    }

    @Override
    public String stringValue() {
        return text;
    }

    @Override
    public Value add(Value rhs) throws EvaluationError {
        return new StringValue(text + rhs.stringValue());
    }

    @Override
    public ComparisonResult compare(Value rhs) throws EvaluationError {
        return order(text.compareTo(rhs.stringValue()));
    }

    @Override
    public boolean isEqualTo(Value rhs) {
        Value other = plain(rhs);
        try {
            return other != null && other.valueType == ValueType.String && text.equals(other.stringValue());
        } catch (EvaluationError e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return '"' + text + '"';
    }
}
