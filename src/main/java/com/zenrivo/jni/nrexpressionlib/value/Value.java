package com.zenrivo.jni.nrexpressionlib.value;

import com.zenrivo.jni.nrexpressionlib.EvaluationError;

/**
 * A value of the expression language.
 * <p>
 * A bare {@code new Value()} is the undefined value: a RuntimeDelegate returns it for a name it
 * does not know and {@link #performAccess} returns it for a member that does not exist; the
 * interpreter reports both as errors.
 * <p>
 * Subclasses that wrap something else (such as form elements) answer
 * {@code performAccess("promoteToValue")} with a plain value. Every conversion, operator and
 * comparison that such a subclass does not override works on that promoted value, and fails
 * with an EvaluationError when there is none.
 * <p>
 * Operators follow the left operand: the right operand is converted to the left one's type with
 * {@link #stringValue}, {@link #numberValue} or {@link #boolValue}.
 *
 * @param <T> the Java type the value stands for (descriptive only; the base holds no payload)
 */
public class Value<T> {

    /** Result of {@link #compare}: ascending means the left value is the smaller one. */
    public enum ComparisonResult {
        OrderedAscending, OrderedSame, OrderedDescending
    }

    public ValueType valueType;

    public Value() {
        this(ValueType.Object);
    }

    protected Value(ValueType valueType) {
        this.valueType = valueType;
    }

    /** Member access {@code value.identifier}; the undefined value if there is no such member. */
    public Value performAccess(String identifier) {
        return new Value<>();
    }

    public String stringValue() throws EvaluationError {
        return promoted("Cannot convert %s to text").stringValue();
    }

    public double numberValue() throws EvaluationError {
        return promoted("Cannot convert %s to a number").numberValue();
    }

    public boolean boolValue() throws EvaluationError {
        return promoted("Cannot convert %s to a boolean").boolValue();
    }

    public Value add(Value rhs) throws EvaluationError {
        return promoted("Cannot add to %s").add(rhs);
    }

    public Value subtract(Value rhs) throws EvaluationError {
        return promoted("Cannot subtract from %s").subtract(rhs);
    }

    public Value multiplyWith(Value rhs) throws EvaluationError {
        return promoted("Cannot multiply %s").multiplyWith(rhs);
    }

    public Value divideBy(Value rhs) throws EvaluationError {
        return promoted("Cannot divide %s").divideBy(rhs);
    }

    public Value modulo(Value rhs) throws EvaluationError {
        return promoted("Cannot take the modulo of %s").modulo(rhs);
    }

    public ComparisonResult compare(Value rhs) throws EvaluationError {
        return promoted("Cannot compare %s values").compare(rhs);
    }

    /** Equality; without a promoted value only the same instance is equal. */
    public boolean isEqualTo(Value rhs) {
        Value promoted = promoted();
        return promoted != null ? promoted.isEqualTo(rhs) : this == rhs;
    }

    /** The text of {@link #stringValue}, or the type name if there is none. */
    @Override
    public String toString() {
        try {
            return stringValue();
        } catch (EvaluationError e) {
            return valueType.name();
        }
    }

    /** The value itself, or its promoted value if it has one. */
    static Value plain(Value value) {
        Value promoted = value == null ? null : value.promoted();
        return promoted != null ? promoted : value;
    }

    static ComparisonResult order(int comparison) {
        return comparison < 0 ? ComparisonResult.OrderedAscending
                : comparison == 0 ? ComparisonResult.OrderedSame : ComparisonResult.OrderedDescending;
    }

    private Value promoted() {
        Value promoted = performAccess("promoteToValue");
        return promoted == null || promoted == this || promoted.getClass() == Value.class ? null : promoted;
    }

    private Value promoted(String errorFormat) throws EvaluationError {
        Value promoted = promoted();
        if (promoted == null) {
            throw new EvaluationError(String.format(errorFormat, valueType.name().toLowerCase()));
        }
        return promoted;
    }
}
