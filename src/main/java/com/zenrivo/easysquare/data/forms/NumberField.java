/*
 * Holds a form's numeric entry as a string in `number`, filled from XML attributes, and converts
 * it to and from Double, rounding on write by the configured decimal digits and rounding mode.
 * When a number expression is set, getNumber evaluates it and overwrites the stored string, so
 * reads change state and the field stops being editable. Text typed in the device locale is
 * rewritten to English separators and evaluated as an expression, while getStringForNumber and
 * getConcatenatedNumber turn the value back into locale text, the latter adding the suffix.
 * findInvalidElement checks the stored value against the min and max bounds.
 */
package com.zenrivo.easysquare.data.forms;

import android.text.TextUtils;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.nrx_value.NumberFieldValue;
import com.zenrivo.easysquare.editsession.Expression;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

import timber.log.Timber;

/**
 * Number field, contains a numeric value
 *
 * <numberfield [required="true"] [keyboard="0"] [suffix="Display suffix"] [decimaldigits="0"]rounding="down"
 *      [minvalue="0"] [maxvalue="100"] [number.expression="1+2"]
 *      xmlId="static" refName="myNumberField" [defaultValue="16.8"]>Title</numberfield>
 */
public class NumberField extends Field {
    public enum RoundingMode {
        DEFAULT,
        UP,
        DOWN,
        BANKERS
    }

    /**
     * The entered value as text; null means empty. getValue turns text that fails
     * Double.parseDouble into null rather than an error.
     */
    @Text(required = false)
    private String number;
    /**
     * When present, getNumber writes this expression's result into number, replacing anything
     * entered.
     */
    @Attribute(name = "number.expression", required = false)
    private Expression numberExp;
    @Attribute(name = "suffix", required = false)
    private String suffix;
    @Attribute(name = "decimaldigits", required = false)
    private Integer decimalDigits;
    @Attribute(name = "rounding", required = false)
    private RoundingMode roundingMode;
    /**
     * Bounds are kept as text; the getters fall back to 0.0 and Double.MAX_VALUE when missing or
     * unparseable, so with no minvalue a negative entry makes the field invalid.
     */
    @Attribute(name = "minvalue", required = false)
    private String minValue;
    @Attribute(name = "maxvalue", required = false)
    private String maxValue;
    @Attribute(name = "keyboard", required = false)
    private TextField.KeyboardType keyboardType;
    @Attribute(name = "defaultValue", required = false)
    private Double defaultValue;
    /**
     * A null value counts as true, so grouping is on in getConcatenatedNumber unless the attribute
     * is false.
     */
    @Attribute(name = "thousandsSeparator", required = false)
    private Boolean thousandsSeparator;

    public NumberField() {
        this.type = "nrf";
    }

    public NumberField(BaseElement prototype) {
        super(prototype);
        NumberField copy = (NumberField) prototype;
        this.defaultValue = copy.defaultValue;
        this.minValue = copy.minValue;
        this.maxValue = copy.maxValue;
        this.decimalDigits = copy.decimalDigits;
        this.roundingMode = copy.roundingMode;
        this.suffix = copy.suffix;
        this.keyboardType = copy.keyboardType;
        this.type = "nrf";
        // The expression is rebuilt from its source so the copy gets its own Expression instance,
        // not the prototype's.
        this.numberExp = (copy.numberExp != null) ? new Expression(copy.numberExp.getExpressionSource()) : null;
        this.thousandsSeparator = copy.thousandsSeparator;

        // A prototype with no value, or one whose parent section is marked as a copy, seeds the
        // copy with the default value instead of the entered number; the getParent check comes
        // first so getParentSection is only reached when a parent exists.
        if (copy.number == null || (copy.getParent() != null && copy.getParentSection().isCopy())) {
            number = (copy.defaultValue != null) ? copy.defaultValue.toString() : null;
        } else {
            number = copy.number;
        }

        // Marks the new expression dirty as well, through the override below.
        this.setDirty();
    }


    /**
     * Evaluates the expression first and returns the value as number. Null, if it cannot be evaluated or it is empty.
     */
    public Double getNumber() {
        // The current stored value is handed to the evaluation together with this field's uuid; a
        // null result clears the stored number.
        if (numberExp != null) {
            // get the evaluated number
            Double d = numberExp.evaluateNumber(this.expressionRuntime, getValue(this.number), this.getUuid());
            // store the evaluated number inside the number string
            number = (d == null) ? null : d.toString();
        }
        return getValue(this.number);
    }

    /**
     * Returns null for null or unparseable text, e.g. "abc" gives null and "16.8" gives 16.8.
     */
    private Double getValue(String number) {
        Double d = null;
        if( number != null ) {
            try {
                d = Double.parseDouble(number);
            } catch( Exception e) {
            }
        }
        return d;
    }

    /**
     * With zero or negative decimal digits the value is stored without rounding, so 2.7 stays 2.7.
     */
    public void setNumber(Double number) {
        Integer decimals = getDecimalDigits();
        try {
            // Rounding goes through an English-locale DecimalFormat so the output uses "." and
            // Double.valueOf can parse it; with 1 digit, 1.25 becomes 1.3 under DEFAULT or UP and
            // 1.2 under DOWN or BANKERS.
            if (number != null && decimals > 0) {
                // Round the number:
                //
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.ENGLISH);
                // The default tie direction is derived from the sign of the argument being rounded.
                df.setRoundingMode(getRoundingMode(number));
                df.setMaximumFractionDigits(decimals);
                df.setMinimumFractionDigits(decimals);
                // Grouping is off because "1,234.5" would not parse with Double.valueOf.
                df.setGroupingUsed(false);
                number = Double.valueOf(df.format(number));
                String strValue = (number != null) ? number.toString() : null;
                this.number = strValue;
            } else {
                String strValue = (number != null) ? number.toString() : null;
                // Drops a trailing ".0" so whole numbers are stored as e.g. "5" instead of "5.0";
                // the length check keeps anything of two characters or fewer unchanged.
                if (strValue != null && strValue.endsWith(".0") && strValue.length() > 2) {
                    strValue = strValue.substring(0, strValue.length() - 2);
                }
                this.number = strValue;
            }
        }catch (Exception e){
            // On any exception the error is logged and number keeps its previous value.
            Timber.e(e);
        }
    }

    /**
     * Returns the Default value set by the user
     *
     * @return double value set by the user
     */
    public Double getDefaultValue() {
        return this.defaultValue;
    }

    public Double getMinValue() {
        try {
            return minValue != null ? Double.valueOf(minValue) : 0.0;
        } catch(NumberFormatException ex) {
        }
        return 0.0;
    }

    public Double getMaxValue() {
        try {
            return maxValue != null ? Double.valueOf(maxValue) : Double.MAX_VALUE;
        } catch (NumberFormatException ex) {
        }
        return Double.MAX_VALUE;
    }

    /**
     * Returns the number of allowed decimal positions.
     * 0 if not specified
     */
    public Integer getDecimalDigits() {
        return (decimalDigits != null) ? decimalDigits : 0;
    }

    /**
     * Uses the sign of the currently stored value to pick the default tie direction.
     */
    public java.math.RoundingMode getRoundingMode() {
        return getRoundingMode(getValue(number));
    }

    /**
     * The rounding mode for the given value; only the default tie direction depends on its sign.
     */
    private java.math.RoundingMode getRoundingMode(Double value) {
        // Explicit modes map directly; DEFAULT and an absent attribute both round ties away from
        // zero for non-negative values and toward zero for negative ones, so with 1 digit 1.25
        // gives 1.3 but -1.25 gives -1.2, and a null value gets HALF_UP.
        if (roundingMode != null) {
            switch (roundingMode) {
                case UP:
                    return java.math.RoundingMode.UP;
                case DOWN:
                    return java.math.RoundingMode.DOWN;
                case BANKERS:
                    return java.math.RoundingMode.HALF_EVEN;
                case DEFAULT:
                default:
                    if (value != null) {
                        return value >= 0 ? java.math.RoundingMode.HALF_UP : java.math.RoundingMode.HALF_DOWN;
                    }
                    return java.math.RoundingMode.HALF_UP;
            }
        } else {
            if (value != null) {
                return value >= 0 ? java.math.RoundingMode.HALF_UP : java.math.RoundingMode.HALF_DOWN;
            } else {
                return java.math.RoundingMode.HALF_UP;
            }
        }
    }

    public String getSuffix() {
        // Guarantees one leading space before a non-empty suffix, e.g. "kg" becomes " kg"; null
        // gives "".
        return (suffix == null) ? "" : suffix.startsWith(" ") ? suffix : " " + suffix;
    }

    public TextField.KeyboardType getKeyboardType() {
        return (keyboardType == null) ? TextField.KeyboardType.NumbersAndPunctuation : keyboardType;
    }

    /**
     * Counts as filled only when the number differs from the default and there is no expression or
     * it evaluates to null; getNumber re-evaluates the expression here, and a null number with a
     * null default counts as not filled.
     */
    @Override
    public boolean isFilledOut() {
        // new checkImpl needed for NumberField to check if there is no numberExp
        // if expression is found the element does not count as FilledOut
        return !Objects.equals(getNumber(), getDefaultValue()) && (numberExp == null
                || numberExp.evaluateString(this.expressionRuntime, null, this.getUuid()) == null);
    }

    @Override
    public boolean isEditable() {
        // Expression-driven values are read-only regardless of the inherited setting.
        return super.isEditable() && (numberExp == null);
    }

    @Override
    public Value getNrxValue() {
        return new NumberFieldValue(this);
    }

    @Override
    public boolean hasExpression() {
        return (numberExp != null || super.hasExpression());
    }


    /**
     * Normalizes locale text before evaluation: e.g. in a locale using "." for grouping and ","
     * for decimals, "1.234,5" loses its grouping to "1234,5", then "," becomes "." giving
     * "1234.5". Because the text is evaluated as an expression, input such as "2+3" yields 5.0.
     */
    public Double getNumberFromText(String numberText) {
        String currentLocaleSeparatorDecimal = String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
        String currentLocaleSeparatorGrouping = String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getGroupingSeparator());

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        String enLocaleSeparatorDecimal = String.valueOf(symbols.getDecimalSeparator());

        String numberString = numberText.replace(currentLocaleSeparatorGrouping, "");

        if(!currentLocaleSeparatorDecimal.equals(enLocaleSeparatorDecimal)) {

            if(numberString.contains(currentLocaleSeparatorDecimal))
                numberString = numberString.replace(currentLocaleSeparatorDecimal, enLocaleSeparatorDecimal);

            String enLocaleSeparatorGrouping = String.valueOf(symbols.getGroupingSeparator());
            if(numberString.contains(enLocaleSeparatorGrouping))
                numberString = numberString.replace(enLocaleSeparatorGrouping, enLocaleSeparatorDecimal);
        }
        // Empty text yields 0.0 and text that fails to evaluate yields null.
        return evaluateMathExpression(numberString);
    }

    /**
     * Reads through getNumber, so any expression is evaluated first, and an empty value gives "".
     */
    public String getStringForNumber (){
        Double number = getNumber();
        String value = "";
        if(number != null) {
            String currentLocaleSeparator = String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
            String enLocaleSeparator = String.valueOf(DecimalFormatSymbols.getInstance(Locale.ENGLISH).getDecimalSeparator());

            // Fifteen fixed fraction digits avoid exponent notation; trailing zeros and then a
            // lone separator are stripped, so 12.5 gives "12.5". The character class accepts ","
            // because String.format uses the default locale.
            value = String.format("%.15f", number)// we string format to remove the scientific notation exponential character
                    .replaceAll("0+$", "")// remove trailing 0
                    .replaceAll("[.,]+$", "");// remove decimal separator if it is left alone (11.0)
            // Whole values print as plain integers; outside int range intValue saturates, so e.g.
            // 3e10 fails this test and keeps the trimmed formatted text.
            if (number.doubleValue() == Integer.valueOf(number.intValue()).doubleValue()) {// if we detect an integer number
                value = String.valueOf(number.intValue());// we parse as integer to remove decimal separator
            }
            if (!currentLocaleSeparator.equals(enLocaleSeparator)) {
                value = value.replace(enLocaleSeparator, currentLocaleSeparator);
            }
        }
        return value;
    }

    private Double evaluateMathExpression(String numberStr) {
        try {
            // A null result from evaluateNumber throws on doubleValue and is caught below, so the
            // method returns null.
            return (!TextUtils.isEmpty(numberStr)) ? new Expression(numberStr).evaluateNumber(this.expressionRuntime, null, this.getUuid()).doubleValue() : 0.0;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Returns the concatenated value consisting of the input value and the suffix.
     * Suffix is blank for appended white space.
     */

    public String getConcatenatedNumber() {
        // Uses the raw stored text without evaluating the expression, unlike getStringForNumber.
        Double number = getValue(this.number);
        if (number != null) {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
            df.setRoundingMode(getRoundingMode());
            int digits = getDecimalDigits();
            if (digits > 0) {
                df.setMaximumFractionDigits(digits);
                df.setMinimumFractionDigits(digits);
            } else {
                // With no decimal digits configured, up to Short.MAX_VALUE fraction digits are
                // allowed, so the double's digits are shown as they are; e.g. 1234.5 with 2
                // digits, grouping on and suffix "kg" gives "1,234.50 kg" in English.
                df.setMaximumFractionDigits(Short.MAX_VALUE);
                df.setMinimumFractionDigits(0);
            }
            df.setGroupingUsed(this.thousandsSeparator == null || this.thousandsSeparator);
            String out = df.format(number);
            String suffix = getSuffix();
            return !suffix.isEmpty() ? out + suffix : out;
        }
        return "";
    }

    @Override
    public void setValueFromEditScript(Edit edit, EditChangeFieldContent editChangeFieldContent) {
        // when text empty, then null
        if (editChangeFieldContent.getStringNewValue().isEmpty()) {
            // Empty text clears the value; otherwise the parsed value passes through setNumber, so
            // rounding applies to edit-script input too.
            this.setNumber(null);
        }
        else {
            this.setNumber(Double.valueOf(editChangeFieldContent.getStringNewValue()));
        }
    }

    @Override
    protected FormElement findInvalidElement() {
        // if entered => check if within min and maxValue
        String number = this.number;
        // Only a stored value that parses is checked; text that does not parse never marks the
        // field invalid.
        if (number != null) {
            Double value = getValue(number);
            if (value != null && (value.compareTo(getMaxValue()) > 0 || value.compareTo(getMinValue()) < 0)) {
                return this;
            }
        }
        return null;
    }

    @Override
    public void setDirty() {
        super.setDirty();
        if( numberExp != null ) {
            // Flags the expression so it is recalculated on the next read.
            numberExp.setDirty(true);
        }
    }

    @Override
    public void calculateAllExpressions() {
        super.calculateAllExpressions();
        // Called for its side effect of storing the evaluated expression result in number.
        getNumber();
    }

    @Override
    public void reset() {
        super.reset();
        // Restores the default as text, or clears the value when no default exists.
        this.number = (defaultValue == null) ? null : defaultValue.toString();
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPNumberField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_numberfield;
    }

    @Override
    public boolean isSupportedByEditScript() {
        return true;
    }
}
