package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * A server request, carried by a box list, to upload a resource (a cached form or resource, or
 * the device log).
 */
public class Query implements Serializable {

    public enum SendType {
        resource,
        log
    }

    @Attribute(name = "resourceId", required = false)
    private String resourceId;

    @Attribute(name = "sendType", required = false)
    private SendType sendType;

    public String getResourceId() {
        return resourceId;
    }

    /**
     * A missing send type means resource.
     */
    public SendType getSendType() {
        return sendType == null ? SendType.resource : sendType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Query query = (Query) o;
        return Objects.equals(resourceId, query.resourceId) && getSendType() == query.getSendType();
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceId, getSendType());
    }
}
