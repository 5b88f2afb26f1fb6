/*
 * Binds the shared notification manager to this app's NotificationPublisher receiver by returning
 * that class from the base class's hook.
 */
package com.obbevia.freezlagboardpro.Notifications;

import com.obbevia.freezlagboardpro.BroadcastReceivers.NotificationPublisher;

import obbevia.freehangboardscommon.Notifications.BaseNotificationManager;

public class NotificationManager extends BaseNotificationManager {
    @Override
    protected Class getNotificationPublisherClass() {
        return NotificationPublisher.class;
    }
}
