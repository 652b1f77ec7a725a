/*
 * Holds one notification service read from XML, with its boxes and counters; the getters turn
 * missing attributes into an empty list, the type "unread" or 0.
 */
package com.zenrivo.easysquare.data.notification;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class NotificationService {

    @Attribute(name = "serviceid", required = false)
    public String serviceId;

    @ElementList(name = "box", entry = "box", inline = true, required = false)
    private List<NotificationBox> boxes;

    @Attribute(name = "unreadType", required = false)
    private String unreadType;

    @Attribute(name = "unreadCount", required = false)
    private Integer unreadCount;

    @Attribute(name = "totalCount", required = false)
    private Integer totalCount;

    // getter
    public String getServiceId() {
        return serviceId;
    }
    public List<NotificationBox> getBoxes() {
        // Returns the immutable shared empty list when no box entries were parsed.
        return boxes == null ? Collections.<NotificationBox>emptyList() : boxes;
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

    public int getCount() {
        // Any unreadType other than "unread" selects totalCount. For example, "total" with counts
        // 2 and 7 gives 7.
        return getUnreadType().equals("unread") ? getUnreadCount() : getTotalCount();
    }
}
