/*
 * Gives the shared phone-restart receiver this app's notification manager.
 */
package com.obbevia.freezlagboardpro.BroadcastReceivers;

import com.obbevia.freezlagboardpro.Notifications.NotificationManager;

import obbevia.freehangboardscommon.BroadcastReceivers.BasePhoneRestartedReceiver;
import obbevia.freehangboardscommon.Notifications.BaseNotificationManager;

public class PhoneRestartedReceiver extends BasePhoneRestartedReceiver {

    @Override
    protected BaseNotificationManager getNotificationManager() {
        return new NotificationManager();
    }
}
