/*
 * Exposes a number field to the expression library as a Number-typed value. Reads and arithmetic
 * treat an unset number as 0 by wrapping numberValue in a NumberValue and delegating to it. The
 * "empty" property and compare still distinguish unset from 0. toString prints the value without
 * trailing zeros.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.jni.nrexpressionlib.EvaluationError;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.NumberValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;
import com.zenrivo.jni.nrexpressionlib.value.ValueType;

public class NumberFieldValue extends FormElementValue<NumberField> {

    public NumberFieldValue(NumberField numberField)
    {
        super(numberField);
        valueType = ValueType.Number;
    }

    @Override
    public Value performAccess(String identifier)
    {
        Value result;
        switch (identifier)
        {
            case "number":
            // Both names produce the same NumberValue, and an unset field yields 0.
            case "promoteToValue":
                result = new NumberValue(numberValue());
                break;
            case "formattedContent":
                result = new StringValue(element.getConcatenatedNumber());
                break;
            case "empty":
                // This is the only property that tells an unset number apart from an entered 0.
                result = new BoolValue(element.getNumber() == null);
                break;
            default:
                result = super.performAccess(identifier);
        }

        return result;
    }

    @Override
    public double numberValue()
    {
        return element.getNumber() == null ? 0d : element.getNumber().doubleValue();
    }

    @Override
    public Value add(Value val) throws EvaluationError
    {
        // An unset field takes part as 0, so an empty field plus 5 gives 5. The same holds for the
        // other arithmetic operators below.
        return new NumberValue(numberValue()).add(val);
    }

    @Override
    public Value subtract(Value val) throws EvaluationError
    {
        return new NumberValue(numberValue()).subtract(val);
    }

    @Override
    public Value multiplyWith(Value val) throws EvaluationError
    {
        return new NumberValue(numberValue()).multiplyWith(val);
    }

    @Override
    public Value divideBy(Value val) throws EvaluationError
    {
        return new NumberValue(numberValue()).divideBy(val);
    }

    @Override
    public Value modulo(Value val) throws EvaluationError
    {
        return new NumberValue(numberValue()).modulo(val);
    }

    @Override
    public boolean isEqualTo(Value val)
    {
        // The superclass check must pass first. Any exception from reading the other side's number
        // counts as not equal.
        if (!super.isEqualTo(val)) {
            return false;
        }
        try {
            return numberValue() == val.numberValue();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString()
    {
        // 2.5 formats as "2.500000000000000", trailing zeros cut to "2.5". 3 becomes "3.", then
        // "3". String.format follows the default locale, which can use a comma, hence [.,].
        String output = String.format("%.15f", numberValue());
        output = output.replaceAll("0+$", "");
        // No trailing decimal separator
        output = output.replaceAll("[.,]+$", "");
        return output;
    }

    @Override
    public Value.ComparisonResult compare(Value rhsValue) throws EvaluationError
    {
        // Only this side is checked for null; the right side is read through its numberValue.
        if (element.getNumber() == null) throw new EvaluationError("Cannot compare null value.");
        return numberValue() < rhsValue.numberValue() ? Value.ComparisonResult.OrderedAscending : (numberValue() == rhsValue.numberValue() ? Value.ComparisonResult.OrderedSame : Value.ComparisonResult.OrderedDescending);
    }
}
