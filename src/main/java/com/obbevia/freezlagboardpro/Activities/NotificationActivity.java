package com.obbevia.freezlagboardpro.Activities;

import com.obbevia.freezlagboardpro.BroadcastReceivers.PhoneRestartedReceiver;
import com.obbevia.freezlagboardpro.Notifications.NotificationManager;

import obbevia.freehangboardscommon.Activities.BaseNotificationActivity;
import obbevia.freehangboardscommon.Notifications.BaseNotificationManager;

/**
 * Supplies the shared notification screen with this app's notification manager and restart
 * receiver.
 */
public class NotificationActivity  extends BaseNotificationActivity{
    /**
     * Used to create a notification manager for this code
     *
     * @return returns an instance, which is used to manage notifications for the specific app
     */
    @Override
    protected BaseNotificationManager getNotificationManager() {
        // A new manager is built on every call and nothing is cached here.
        return new NotificationManager();
    }

    /**
     * This method has to be overridden, so the broadcast receiver class can be acquired for this Application.
     *
     * @return returns the class of the broadcast receiver used for the notifications
     */
    @Override
    protected Class getPhoneRestartedReceiverClass() {
        // PhoneRestartedReceiver also builds its own NotificationManager, so both paths use this
        // app's manager type.
        return PhoneRestartedReceiver.class;
    }
}
