package com.zenrivo.easysquare.data.notification;

import org.simpleframework.xml.Attribute;

/**
 * A form with news inside a notification box.
 */
public class NotificationForm {

    @Attribute(name = "formid", required = false)
    public String formId;
}
