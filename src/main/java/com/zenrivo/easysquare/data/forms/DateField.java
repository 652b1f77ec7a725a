/*
 * Keeps a date field's value as the raw ISO instant string from the XML text and converts it only
 * on demand through EasysquareDateFormatter. Both setDate and edit-script replay store the string
 * as given. Whether the field counts as filled out therefore depends on whether that string
 * parses, not merely on it being present. The picker mode is copied from a prototype, but the date
 * is not.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.nrx_value.DateFieldValue;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;
import org.threeten.bp.LocalDateTime;

/**
 * Date field; the element text is the date as ISO instant (e.g. 2024-01-31T10:00:00Z).
 *
 * <datefield [pickerMode="date|time|datetime"]>2024-01-31T10:00:00Z</datefield>
 */
public class DateField extends Field {

    @Text(required = false)
    private String date;

    @Attribute(name = "pickerMode", required = false)
    private String pickerMode;

    public DateField() {
        type = "df";
    }

    public DateField(BaseElement prototype) {
        super(prototype);
        // The cast expects the prototype to be a DateField; only the picker mode is copied, so the
        // new field starts without a date.
        pickerMode = ((DateField) prototype).pickerMode;
        type = "df";
    }

    public String getDate() {
        return date;
    }

    /**
     * An empty date is stored as no date.
     */
    public void setDate(String date) {
        // No format check happens here: a non-empty malformed string is kept and written back,
        // while getLocaleDateTime returns null for it.
        this.date = date == null || date.isEmpty() ? null : date;
    }

    /**
     * The date in device-local time; null without a (parseable) date.
     */
    public LocalDateTime getLocaleDateTime() {
        return EasysquareDateFormatter.getDateFromString(date);
    }

    /**
     * "date", "time" or "datetime" (the default).
     */
    public String getPickerMode() {
        return pickerMode == null ? "datetime" : pickerMode;
    }

    @Override
    public boolean isFilledOut() {
        // A stored string that does not parse makes the field count as empty, even though the text
        // stays in the XML.
        return getLocaleDateTime() != null;
    }

    @Override
    public Value getNrxValue() {
        return new DateFieldValue(this);
    }

    @Override
    public void setValueFromEditScript(Edit edit, EditChangeFieldContent change) {
        // Going through setDate means an empty new value clears the date.
        setDate(change.getStringNewValue());
    }

    @Override
    public boolean isSupportedByEditScript() {
        return true;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPDateField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_datefield;
    }

    @Override
    public String getFieldIcon() {
        return "calendar";
    }
}
