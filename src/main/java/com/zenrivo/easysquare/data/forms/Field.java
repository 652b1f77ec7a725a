/*
 * Holds the layout and modification-recording attributes shared by every form field, read from XML
 * attributes through Simple XML annotations. Column span is resolved from orientation-specific
 * values with fallbacks. The recording mode decides which recorded values survive: reading the
 * mode clears the values that mode does not allow, and the constructor reads it once for that
 * effect. The prototype constructor copies these attributes so FormElement.duplicate can build a
 * twin through reflection, while concrete subclasses supply the layout resource.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.data.BaseElement;

import org.simpleframework.xml.Attribute;

public abstract class Field extends FormElement {
    /**
     * Must match the Java name of the copyContent field below, because FormElement.duplicate looks
     * that field up by this string through reflection.
     */
    public static String COPY_CONTENT_PROPERTY_NAME = "copyContent";
    /**
     * Fallback used by getSpan when neither the orientation-specific span nor the general span
     * attribute is set.
     */
    public static final int DEFAULT_SPAN = 12;

    /**
     * Not copied by the prototype constructor, so every copy starts at this value and a subclass
     * with its own type has to assign it again after calling super.
     */
    public String type = "f";

    @Attribute(name = "span", required = false)
    private Integer span;

    @Attribute(name = "span.s", required = false)
    private Integer spanS;

    @Attribute(name = "span.m", required = false)
    private Integer spanM;

    @Attribute(name = "span.l", required = false)
    private Integer spanL;

    // time reporting options
    @Attribute(name = "modificationRecording", required = false)
    private String modificationRecording;

    // automatic time reporting values
    @Attribute(name = "modificationCount", required = false)
    private Integer modificationCount;

    @Attribute(name = "modificationLat", required = false)
    private Float modificationLat;

    @Attribute(name = "modificationLon", required = false)
    private Float modificationLon;

    @Attribute(name = "modificationUserName", required = false)
    private String modificationUsername;

    @Attribute(name = "modificationTimestamp", required = false)
    private String modificationTimestamp;

    @Attribute(name = "proofForValidity", required = false)
    private Boolean proofForValidity;

    @Attribute(name = "copyContent", required = false)
    protected Boolean copyContent;

    public Field() {
        super();
        // create default timereporting values when creating for the first time from scratch
        this.getModificationRecording();
    }

    /**
     * getModificationRecording only ever returns NONE, EXCLUDE_LOCATION or ALL; the attribute text
     * "true" maps to ALL, and "false" or any unrecognised text maps to NONE.
     */
    public enum ModificationRecordingType {
        NONE,
        FALSE,
        EXCLUDE_LOCATION,
        ALL,
        TRUE
    }

    /**
     * Used by the duplicate method and copy the actual values
     * of the original.
     *
     * @param prototype Copy the actual values from the prototype.
     */
    Field(BaseElement prototype) {
        super(prototype);

        Field origin = (Field) prototype;

        span = origin.span;
        spanS = origin.spanS;
        spanM = origin.spanM;
        spanL = origin.spanL;

        modificationRecording = origin.modificationRecording;
        modificationCount = origin.modificationCount;
        modificationLat = origin.modificationLat;
        modificationLon = origin.modificationLon;
        modificationUsername = origin.modificationUsername;
        modificationTimestamp = origin.modificationTimestamp;
        proofForValidity = origin.proofForValidity;
        copyContent = origin.copyContent;
    }

    /**
     * Resolves the span in three steps: the orientation value (span.m in landscape, span.s
     * otherwise), then the general span, then DEFAULT_SPAN. Example: in portrait with spanS null
     * and span 6 the result is 6, and with both null it is 12. spanL is not consulted.
     */
    public int getSpan(boolean landscape) {
        Integer spanDefault;

        if (landscape) {
            spanDefault = spanM;
        } else {
            spanDefault = spanS;
        }

        if (spanDefault == null) {
            spanDefault = span;
        }

        if (spanDefault == null) {
            spanDefault = DEFAULT_SPAN;
        }

        return spanDefault;
    }

    // time tracking
    public ModificationRecordingType getModificationRecording() {
        // Matching is case-sensitive. The getter also changes state: besides returning the mode,
        // it nulls the recorded values that the mode excludes, so calling it after setters have
        // stored values can erase them.
        if ("all".equals(modificationRecording) || "true".equals(modificationRecording)) {
            return ModificationRecordingType.ALL;
        } else {
            if ("excludeLocation".equals(modificationRecording)) {
                // excludeLocation keeps the count, user name and timestamp but drops both
                // coordinates.
                modificationLat = null;
                modificationLon = null;
                return ModificationRecordingType.EXCLUDE_LOCATION;
            } else {
                // A null attribute or any other text, including "false", clears every recorded
                // value.
                modificationLat = null;
                modificationLon = null;
                modificationCount = null;
                modificationTimestamp = null;
                modificationUsername = null;
                return ModificationRecordingType.NONE;
            }
        }
    }

    String getModificationUsername() {
        return modificationUsername;
    }

    public void setModificationUsername(String modificationUsername) {
        this.modificationUsername = modificationUsername;
    }

    public int getModificationCount() {
        // An absent count reads as 0, so a cleared count looks the same as zero modifications.
        if (this.modificationCount == null) {
            return 0;
        }
        return this.modificationCount;
    }

    public void setModificationCount(Integer modificationCount) {
        this.modificationCount = modificationCount;
    }

    public Float getModificationLat() {
        // Absent coordinates read as 0.0, including after getModificationRecording has cleared
        // them.
        if (this.modificationLat == null) {
            return 0.0f;
        }
        return modificationLat;
    }

    public void setModificationLat(Float modificationLat) {
        this.modificationLat = modificationLat;
    }

    public Float getModificationLon() {
        if (this.modificationLon == null) {
            return 0.0f;
        }
        return modificationLon;
    }

    public void setModificationLon(Float modificationLon) {
        this.modificationLon = modificationLon;
    }

    public String getModificationTimestamp() {
        return modificationTimestamp;
    }

    public void setModificationTimestamp(String modificationTimestamp) {
        this.modificationTimestamp = modificationTimestamp;
    }

    // contentCopy
    public boolean isCopyContent() {
        // A missing attribute reads as false; proofForValidity follows the same rule.
        return copyContent != null ? copyContent : false;
    }

    // proofForValidity
    public boolean isProofForValidity() {
        return proofForValidity != null ? proofForValidity : false;
    }

    // -- Getters & Setters --
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSpan() {
        return span;
    }

    public abstract int getLayoutID();

    // Field should use the autolock feature when editing an existing record.
    public boolean isAutoLock() {
        // Base fields opt out of autolock; subclasses return true to opt in.
        return false;
    }
}
