/*
 * Models a form button that is never filled out and can be edited only when it has a url. The url
 * and the color can each come from an Expression. getUrl and getColor run their expression on
 * every call and write the result back into the raw field, so the next evaluation receives the
 * last result as its current value. setDirty flags both expressions, and calculateAllExpressions
 * evaluates them through those getters. Style, alignment and icon position are optional XML
 * attributes, and the getters replace a missing value with a default.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.editsession.Expression;

import org.simpleframework.xml.Attribute;

public class ButtonField extends Field {
    @Attribute(name="url",required=false)
    private String url;

    @Attribute(name="url.expression",required=false)
    private Expression urlExp;

    @Attribute(name="style",required=false)
    private ButtonStyle style;

    @Attribute(name = "alignment", required = false)
    private Alignment alignment;

    @Attribute(name = "icon", required = false)
    private String icon;

    @Attribute(name = "iconPosition", required = false)
    private IconPosition iconPosition;

    @Attribute(name="color",required=false)
    private String color;

    @Attribute(name="color.expression",required=false)
    private Expression colorExp;

    public  ButtonField() {
        super();
        type = "bf";
    }

    /**
     * Copy constructor.
     * @param baseElement
     */
    public ButtonField(BaseElement baseElement) {
        super(baseElement);
        // The source must be a ButtonField for this cast to succeed. The Expression objects are
        // assigned by reference, so the copy and the source share them.
        ButtonField buttonField = (ButtonField) baseElement;
        url = buttonField.url; // copy raw value if present
        urlExp = buttonField.urlExp;
        style = buttonField.style;
        alignment = buttonField.alignment;
        icon = buttonField.icon;
        iconPosition = buttonField.iconPosition;

        type = "bf";

        // copy color raw value and expression if present
        color = buttonField.color;
        colorExp = buttonField.colorExp;
    }

    public enum ButtonStyle {
        dark,
        light,
        small,
        border
    }

    public enum IconPosition {
        left,
        right
    }

    @Override
    public int getLayoutID() {
        // getStyle maps a missing style to dark, so both dark and absent fall through to the dark
        // layout.
        switch (getStyle()) {
            case border:
                return R.layout.viewgroup_formelement_buttonfield_border;
            case light:
                return R.layout.viewgroup_formelement_buttonfield_light;
            case small:
                return R.layout.viewgroup_formelement_buttonfield_small;
            default:
                return R.layout.viewgroup_formelement_buttonfield_dark;
        }
    }

    public String getUrl() {
        if (urlExp != null) {
            // The evaluated string overwrites url, so the raw XML value is lost after the first
            // evaluation. A null result makes the method return "".
            url = urlExp.evaluateString(expressionRuntime, url, getUuid());
        }
        return url == null ? "" : url;
    }

    public String getColor() {
        if (colorExp != null) {
            // Like getUrl, the color expression's result replaces the stored color on each call.
            color = colorExp.evaluateString(expressionRuntime, color, getUuid());
        }
        return color == null ? "" : color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public void setDirty() {
        super.setDirty();
        // The base field's dirty state is passed on to each expression that is present.
        if (urlExp != null) {
            urlExp.setDirty(true);
        }
        if (colorExp != null) {
            colorExp.setDirty(true);
        }
    }

    /**
     * The check goes through getUrl, so asking whether the button is editable also re-evaluates
     * the url expression.
     */
    @Override
    public boolean isEditable() {
        // only editable when there is a url to open
        return super.isEditable() && !getUrl().isEmpty();
    }

    @Override
    public boolean hasExpression() {
        return urlExp != null || colorExp != null || super.hasExpression();
    }

    @Override
    public void calculateAllExpressions() {
        super.calculateAllExpressions();
        // Both getters are called only for their side effect of storing fresh expression results.
        getUrl();
        getColor();
    }

    public ButtonStyle getStyle() {
        return style == null ? ButtonStyle.dark : style;
    }

    public Alignment getAlignment() {
        return alignment == null ? Alignment.center : alignment;
    }

    public String getIcon() {
        return icon;
    }

    public IconPosition getIconPosition() {
        // An icon without a position defaults to left. Without an icon the stored value is
        // returned, which may be null.
        if (icon != null && iconPosition == null) {
            return IconPosition.left;
        }
        return iconPosition;
    }

    @Override
    public boolean isFilledOut() {
        return false; // Button is never filled out.
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPButtonField";
    }

}
