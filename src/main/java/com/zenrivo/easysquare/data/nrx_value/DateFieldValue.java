/*
 * Exposes a date field to the expression library as a Date-typed value. performAccess maps
 * property names to results, such as the raw date string, a formatted string or an emptiness flag,
 * and hands unknown names to the superclass. compare orders two date fields by their local
 * date-time and raises EvaluationError when either date is unset.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.DateField;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;
import com.zenrivo.jni.nrexpressionlib.EvaluationError;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;
import com.zenrivo.jni.nrexpressionlib.value.ValueType;

import org.threeten.bp.LocalDateTime;

public class DateFieldValue extends FormElementValue<DateField> {

    public DateFieldValue(DateField dateField)
    {
        super(dateField);
        valueType = ValueType.Date;
    }

    @Override
    public Value performAccess(String s)
    {
        Value result;
        switch (s) {
            case "date":
                // Returns the wrapper itself, so expressions that follow up with comparisons still
                // work on this field.
                result = this;
                break;
            case "promoteToValue":
                result = StringValue.withValue(element.getDate());
                break;
            case "formattedContent":
                // Stays empty when no date is set; otherwise the formatting follows the field's
                // picker mode.
                String content = "";
                if (element.getLocaleDateTime() != null) {
                    content = new EasysquareDateFormatter().getFormattedStringFromDateAndPickerMode(
                            element.getLocaleDateTime(),
                            element.getPickerMode()
                    );
                }
                result = StringValue.withValue(content);
                break;
            case "empty":
                result = new BoolValue(element.getLocaleDateTime() == null);
                break;
            default:
                result = super.performAccess(s);
                break;
        }
        return result;
    }

    @Override
    public String stringValue()
    {
        return element.getDate();
    }

    /**
     * This is a wrapper, which ensures that {@link DateField#getLocaleDateTime()}
     * was not null.
     *
     * @return the {@link DateField} value
     * @throws EvaluationError if getLocaleDateTime was null.
     */
    private LocalDateTime getDate() throws EvaluationError
    {
        if (element.getLocaleDateTime() == null) {
            throw new EvaluationError("Date value to compare was null");
        }
        return element.getLocaleDateTime();
    }

    @Override
    public Value.ComparisonResult compare(Value rhsValue) throws EvaluationError
    {
        // Requires the right side to be Date-typed. The cast then assumes that value is a
        // DateFieldValue, and any other Date-typed value would throw ClassCastException.
        if (rhsValue.valueType != ValueType.Date) {
            throw new EvaluationError("You can only compare dates to other date values");
        }
        DateFieldValue rhsDateValue = (DateFieldValue) rhsValue;

        // Both sides go through getDate, so an unset date on either side raises EvaluationError.
        // For example, a date of the 3rd compared with the 5th gives OrderedAscending.
        if (this.getDate().isEqual(rhsDateValue.getDate())) return Value.ComparisonResult.OrderedSame;
        if (this.getDate().isBefore(rhsDateValue.getDate())) return Value.ComparisonResult.OrderedAscending;
        return Value.ComparisonResult.OrderedDescending;
    }
}
