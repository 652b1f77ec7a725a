package com.zenrivo.easysquare.data.notification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * A general notification of the updates answer. The app keeps it but reads nothing from it.
 */
public class Notification {

    @Attribute(name = "id", required = false)
    private String id;

    @Text(required = false)
    private String text;
}
