/*
 * Flattens a service, box and form tree into one set of NotificationData rows, one row per node.
 * Each row's serviceId is a path joined with the platform file separator, so service "s1", box
 * "b2" and form "f3" give "s1", "s1/b2" and "s1/b2/f3" on a "/" system. The outer map stores
 * parent IDs in the stateful box and form mappers before it maps their children, so those child
 * mappers depend on that setup.
 */
package com.zenrivo.easysquare.mapper

import com.zenrivo.easysquare.data.notification.NotificationBox
import com.zenrivo.easysquare.data.notification.NotificationForm
import com.zenrivo.easysquare.data.notification.NotificationService
import com.zenrivo.easysquare.database.data.NotificationData
import java.io.File
import java.util.HashSet

class NotificationMapper : Mapper<List<NotificationService>, HashSet<NotificationData>> {
    private val serviceNotificationMapper = ServiceNotificationMapper()
    private val boxNotificationMapper = BoxNotificationMapper()
    private val formNotificationMapper = FormNotificationMapper()

    /**
     * Rows go into a HashSet, so rows that are equal under NotificationData equality collapse into
     * one.
     */
    override fun map(input: List<NotificationService>): HashSet<NotificationData> = HashSet<NotificationData>().apply {
        input.forEach { service ->
            add(serviceNotificationMapper.map(service))

            boxNotificationMapper.setServiceId(service.serviceId)
            service.boxes.forEach { box ->
                add(boxNotificationMapper.map(box))

                formNotificationMapper.setItemIds(service.serviceId, box.boxId)
                box.forms.forEach { form ->
                    add(formNotificationMapper.map(form))
                }
            }
        }
    }

    class ServiceNotificationMapper : Mapper<NotificationService, NotificationData> {
        override fun map(input: NotificationService) =
            NotificationData(
                serviceId = input.serviceId,
                isRead = true,
                isForm = false,
                totalCount = input.totalCount,
                unreadCount = input.unreadCount,
                showUnread = input.unreadType == "unread"
            )
    }

    class BoxNotificationMapper : Mapper<NotificationBox, NotificationData> {
        private var serviceId: String? = null

        override fun map(input: NotificationBox) =
            NotificationData(
                serviceId = "${serviceId ?: ""}${File.separator}${input.boxId}",
                isRead = true,
                isForm = false,
                totalCount = input.totalCount,
                unreadCount = input.unreadCount,
                showUnread = input.unreadType == "unread"
            )

        fun setServiceId(serviceId: String) {
            this.serviceId = serviceId
        }
    }

    class FormNotificationMapper : Mapper<NotificationForm, NotificationData> {
        private var serviceId: String? = null
        private var boxId: String? = null

        /**
         * Form rows start unread with zero counts and showUnread set to true, unlike service and
         * box rows, which take their values from the input.
         */
        override fun map(input: NotificationForm) =
            NotificationData(
                serviceId = "${serviceId ?: ""}${File.separator}${boxId ?: ""}${File.separator}${input.formId}",
                isRead = false,
                isForm = true,
                totalCount = 0,
                unreadCount = 0,
                showUnread = true
            )

        fun setItemIds(serviceId: String, boxId: String) {
            this.serviceId = serviceId
            this.boxId = boxId
        }
    }
}
