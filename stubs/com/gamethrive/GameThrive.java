// Stand-in for the GameThrive push SDK (not available here): registers nothing and receives no push.
package com.gamethrive;

import android.app.Activity;

public class GameThrive {
    private final NotificationOpenedHandler handler;

    /**
     * The ids are ignored and the handler is never called, whereas the SDK registers the device
     * for push.
     */
    public GameThrive(Activity activity, String projectNumber, String appId, NotificationOpenedHandler handler) {
        this.handler = handler;
    }

    public void onPaused() {
    }

    public void onResumed() {
    }
}
