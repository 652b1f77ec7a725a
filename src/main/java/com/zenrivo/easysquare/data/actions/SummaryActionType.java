/*
 * Action type that opens the form summary; its type code is "sumat", and its only setting is the
 * short-or-long option read from the configuration attribute.
 */
package com.zenrivo.easysquare.data.actions;

import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * An action that opens the summary of the form, short or long.
 */
public class SummaryActionType extends ActionType {

    public enum SummaryActionConfigurationOption {
        SHORT,
        LONG
    }

    @Attribute(name = "configuration", required = false)
    private SummaryActionConfigurationOption configurationOption;

    /**
     * SHORT when missing.
     */
    public SummaryActionConfigurationOption getConfigurationOption() {
        // A missing attribute leaves the field null, which this getter reports as SHORT.
        return configurationOption == null ? SummaryActionConfigurationOption.SHORT : configurationOption;
    }

    @Override
    protected String derivedType() {
        return "sumat";
    }

    @Override
    public boolean equals(Object o) {
        // Compares the stored field, not the defaulted getter value, so an instance with no option
        // differs from one with SHORT set explicitly.
        return o != null && getClass() == o.getClass() && configurationOption == ((SummaryActionType) o).configurationOption;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(configurationOption);
    }
}
