/*
 * Holds the four optional texts of a confirmation prompt, each read from an XML attribute. A
 * missing attribute leaves its field null, and the getter then returns null. Equality compares all
 * four texts.
 */
package com.zenrivo.easysquare.data.actions;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * A question the user must confirm before an action runs.
 */
public class Confirmation implements Serializable {

    @Attribute(name = "title", required = false)
    private String title;

    @Attribute(name = "message", required = false)
    private String message;

    @Attribute(name = "acceptButtonTitle", required = false)
    private String acceptButtonTitle;

    @Attribute(name = "cancelButtonTitle", required = false)
    private String cancelButtonTitle;

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getAcceptButtonTitle() { return acceptButtonTitle; }
    public String getCancelButtonTitle() { return cancelButtonTitle; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Confirmation that = (Confirmation) o;
        return Objects.equals(title, that.title) && Objects.equals(message, that.message)
                && Objects.equals(acceptButtonTitle, that.acceptButtonTitle) && Objects.equals(cancelButtonTitle, that.cancelButtonTitle);
    }

    @Override
    public int hashCode() {
        // Hashes only title and message. These are a subset of what equals compares, so equal
        // confirmations still hash alike, while confirmations that differ only in button titles
        // share a hash.
        return Objects.hash(title, message);
    }
}
