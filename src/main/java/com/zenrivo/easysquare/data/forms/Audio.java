/*
 * Maps an audio recording resource to and from the XML and gives the identifier used when a
 * recording appears in an edit script.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.data.Resource;

import org.simpleframework.xml.Attribute;

/**
 * The recording of an audio field; duration in milliseconds.
 */
public class Audio extends Resource {

    @Attribute(name = "duration", required = false)
    private Long duration;

    public long getDuration() {
        // A missing duration attribute reads as 0 instead of failing on unboxing.
        return duration == null ? 0 : duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPAudio";
    }
}
