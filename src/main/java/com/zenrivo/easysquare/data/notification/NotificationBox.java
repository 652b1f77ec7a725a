/*
 * Holds one notification box read from XML, with its forms and counters; the getters turn missing
 * attributes into an empty list, the type "unread" or 0.
 */
package com.zenrivo.easysquare.data.notification;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class NotificationBox {

    @Attribute(name = "boxid", required = false)
    public String boxId;

    @ElementList(name = "form", entry = "form", inline = true, required = false)
    private List<NotificationForm> forms;

    @Attribute(name = "unreadType", required = false)
    private String unreadType;

    @Attribute(name = "unreadCount", required = false)
    private Integer unreadCount;

    @Attribute(name = "totalCount", required = false)
    private Integer totalCount;

    // getter
    public String getBoxId() {
        return boxId;
    }

    public List<NotificationForm> getForms() {
        // When no forms were parsed it returns the immutable shared empty list, so callers must
        // not add to the result.
        return forms == null ? Collections.<NotificationForm>emptyList() : forms;
    }

    public String getUnreadType() {
        return unreadType == null ? "unread" : unreadType;
    }

    public int getUnreadCount() {
        return unreadCount == null ? 0 : unreadCount;
    }

    public int getTotalCount() {
        return totalCount == null ? 0 : totalCount;
    }

    /**
     * With unreadType "total", unreadCount 3 and totalCount 10, this returns 10; with the type
     * missing, it returns 3.
     */
    public int getCount() {
        return getUnreadType().equals("unread") ? getUnreadCount() : getTotalCount();
    }
}
