/*
 * An immutable double for the expression language: arithmetic and ordering convert the right
 * operand with numberValue, so the operand must be a number or promote to one; equality instead
 * never throws and needs a number on the right.
 */
package com.zenrivo.jni.nrexpressionlib.value;

import com.zenrivo.jni.nrexpressionlib.EvaluationError;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number (double). Its text has no exponent, at most 15 decimals and no trailing zeros: 3, 2.5.
 */
public class NumberValue extends Value<Double> {
    private final double number;

    public NumberValue(double number) {
        super(ValueType.Number);
        this.number = number;
    }

    @Override
    public double numberValue() {
        return number;
    }

    @Override
    public String stringValue() {
        return toString();
    }

    @Override
    public Value add(Value rhs) throws EvaluationError {
        // A StringValue on the right fails here: it does not override numberValue, and its base
        // form has nothing to promote to, so 1 + "2" throws "Cannot convert string to a number".
        return new NumberValue(number + rhs.numberValue());
    }

    @Override
    public Value subtract(Value rhs) throws EvaluationError {
        return new NumberValue(number - rhs.numberValue());
    }

    @Override
    public Value multiplyWith(Value rhs) throws EvaluationError {
        return new NumberValue(number * rhs.numberValue());
    }

    @Override
    public Value divideBy(Value rhs) throws EvaluationError {
        // divisor rejects 0 and -0.0 alike, since -0.0 == 0.
        return new NumberValue(number / divisor(rhs));
    }

    @Override
    public Value modulo(Value rhs) throws EvaluationError {
        return new NumberValue(number % divisor(rhs));
    }

    @Override
    public ComparisonResult compare(Value rhs) throws EvaluationError {
        double other = rhs.numberValue();
        // With NaN on either side both tests are false, so NaN compares as OrderedDescending.
        return number < other ? ComparisonResult.OrderedAscending
                : number == other ? ComparisonResult.OrderedSame : ComparisonResult.OrderedDescending;
    }

    @Override
    public boolean isEqualTo(Value rhs) {
        Value other = plain(rhs);
        try {
            return other != null && other.valueType == ValueType.Number && number == other.numberValue();
        } catch (EvaluationError e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // BigDecimal cannot hold NaN or infinity, so these keep Java's own text.
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return Double.toString(number);
        }
        // Rounding to 15 decimals hides binary noise: 0.1 + 0.2 gives 0.30000000000000004, which
        // becomes 0.300000000000000 and then "0.3"; 3.0 gives "3".
        return BigDecimal.valueOf(number).setScale(15, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double divisor(Value rhs) throws EvaluationError {
        double divisor = rhs.numberValue();
        if (divisor == 0) {
            throw new EvaluationError("Division by zero");
        }
        return divisor;
    }
}
