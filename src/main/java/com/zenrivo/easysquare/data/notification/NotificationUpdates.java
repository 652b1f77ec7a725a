/*
 * Forms the XML root for notification updates, listing services and notifications and carrying the
 * top-level counters; the getters give defaults when attributes are missing.
 */
package com.zenrivo.easysquare.data.notification;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict=false makes Simple XML skip elements and attributes in the document that have no matching
 * field, instead of failing.
 */
@Root(name="updates", strict=false)
public class NotificationUpdates {

    /**
     * Public and left null when no service entries are present, so callers must check before
     * iterating.
     */
    @ElementList(name = "service", entry = "service", inline = true, required = false)
    public List<NotificationService> notificationServiceList;

    @ElementList(name = "notification", entry = "notification", inline = true, required = false)
    public List<Notification> notificationList;

    @Attribute(name = "unreadType", required = false)
    private String unreadType;

    public static final String  UNREADTYPE_UNREAD = "unread";
    public static final String  UNREADTYPE_TOTAL = "total";

    @Attribute(name = "unreadCount", required = false)
    private Integer unreadCount;

    @Attribute(name = "totalCount", required = false)
    private Integer totalCount;

    /**
     * A missing type defaults to unread, so getCount then reports unreadCount.
     */
    public String getUnreadType() {
        return unreadType == null ? UNREADTYPE_UNREAD : unreadType;
    }

    public int getUnreadCount() {
        return unreadCount == null ? 0 : unreadCount;
    }

    public int getTotalCount() {
        return totalCount == null ? 0 : totalCount;
    }

    public int getCount() {
        // The literal "unread" matches UNREADTYPE_UNREAD. Every other type, not only "total",
        // makes the count come from totalCount.
        return getUnreadType().equals("unread") ? getUnreadCount() : getTotalCount();
    }
}
