package com.obbevia.freezlagboardpro.BroadcastReceivers;

import com.obbevia.freezlagboardpro.Activities.MainActivity;

import obbevia.freehangboardscommon.BroadcastReceivers.BaseNotificationPublisher;

public class NotificationPublisher extends BaseNotificationPublisher {


    /**
     * This method has to be overridden, so the main activity class can be acquired for this Application.
     *
     * @return returns the main activity class using this code
     */
    @Override
    protected Class getMainActivityClass() {
        // Points the shared publisher at this app's MainActivity rather than at any other app's
        // main activity.
        return MainActivity.class;
    }
}
