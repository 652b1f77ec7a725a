/*
 * Holds a progress bar's value as the raw element text, plus optional colour strings. The value,
 * the colour and the background colour are all copied from a prototype. The value stays a string
 * and is neither parsed nor range-checked here.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * A progress bar; the element text is the progress (0–100).
 *
 * <progressfield [color="brand"] [backgroundColor="#DDDDDD"]>40</progressfield>
 */
public class ProgressField extends Field {

    @Text(required = false)
    private String progress;

    @Attribute(name = "color", required = false)
    private String color;

    @Attribute(name = "backgroundColor", required = false)
    private String backgroundColor;

    public ProgressField() {
        type = "pf";
    }

    public ProgressField(BaseElement prototype) {
        super(prototype);
        ProgressField copy = (ProgressField) prototype;
        progress = copy.progress;
        color = copy.color;
        backgroundColor = copy.backgroundColor;
        type = "pf";
    }

    /**
     * "0" when missing.
     */
    public String getProgress() {
        // Trimming strips whitespace around the element text, e.g. " 40 \n" becomes "40"; only a
        // missing text gives "0", while a blank text gives "".
        return progress == null ? "0" : progress.trim();
    }

    public String getColor() {
        return color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPProgressField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_progressfield;
    }
}
