package com.zenrivo.easysquare.data.actions;

import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * An action sent to the server (e.g. save, send), optionally with the form.
 */
public class ServerActionType extends ActionType {

    @Attribute(name = "waitForResponse", required = false)
    private Boolean waitForResponse;

    @Attribute(name = "locksForm", required = false)
    private Boolean locksForm;

    @Attribute(name = "submitMode", required = false)
    private String submitMode;

    /** the id of the action, not part of the XML of this element */
    private String actionId;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public boolean isWaitForResponse() {
        return waitForResponse != null && waitForResponse;
    }

    public boolean isLocksForm() {
        return locksForm != null && locksForm;
    }

    /**
     * "standard" when missing; "template" sends the form as a new one.
     */
    public String getSubmitMode() {
        return submitMode == null ? "standard" : submitMode;
    }

    @Override
    protected String derivedType() {
        return "sat";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerActionType that = (ServerActionType) o;
        return Objects.equals(waitForResponse, that.waitForResponse) && Objects.equals(locksForm, that.locksForm)
                && Objects.equals(submitMode, that.submitMode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(waitForResponse, locksForm, submitMode);
    }
}
