/*
 * Models a free-text field: the entered text is the XML element text, and the keyboard, multiline
 * and length options are attributes. Text set directly or replayed from an edit script goes
 * through setText, where empty input becomes null. As a result getText and the filled-out test
 * treat missing and cleared text alike, as an empty string. Copying from a prototype takes the
 * options but not the text.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.nrx_value.TextFieldValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * Text field; the element text is the entered text.
 *
 * <textfield [keyboard="EmailAddress"] [multiline="true"] [maxLength="40"]>text</textfield>
 */
public class TextField extends Field {

    /**
     * The constant names are exactly what the keyboard attribute holds, so renaming one breaks
     * reading and writing existing forms.
     */
    public enum KeyboardType {
        Default,
        ASCIICapable,
        NumbersAndPunctuation,
        URL,
        NumberPad,
        PhonePad,
        EmailAddress
    }

    @Text(required = false)
    private String text;
    @Attribute(name = "keyboard", required = false)
    private KeyboardType keyboardType;
    @Attribute(name = "multiline", required = false)
    private Boolean multiline;
    @Attribute(name = "maxLength", required = false)
    private Integer maxLength;

    public TextField() {
        type = "tf";
    }

    public TextField(BaseElement prototype) {
        super(prototype);
        TextField copy = (TextField) prototype;
        keyboardType = copy.keyboardType;
        multiline = copy.multiline;
        maxLength = copy.maxLength;
        type = "tf";
    }

    /**
     * Never null.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    /**
     * An empty text is stored as no text.
     */
    public void setText(String text) {
        // With null the element text is not written, and isFilledOut reads the field as empty.
        this.text = text == null || text.isEmpty() ? null : text;
    }

    public KeyboardType getKeyboardType() {
        return keyboardType == null ? KeyboardType.Default : keyboardType;
    }

    public boolean isMultiline() {
        return multiline != null && multiline;
    }

    /**
     * 0 means no limit.
     */
    public int getMaxLength() {
        return maxLength == null ? 0 : maxLength;
    }

    @Override
    public boolean isFilledOut() {
        // Whitespace-only text counts as filled out, because nothing is trimmed.
        return !getText().isEmpty();
    }

    @Override
    public Value getNrxValue() {
        return new TextFieldValue(this);
    }

    @Override
    public void setValueFromEditScript(Edit edit, EditChangeFieldContent change) {
        // A null or empty new value clears the field through setText.
        setText(change.getStringNewValue());
    }

    @Override
    public boolean isSupportedByEditScript() {
        return true;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPTextField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_textfield;
    }
}
