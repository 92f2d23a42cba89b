// Stand-in for the GameThrive push SDK (not available here): the app's callback for an opened push.
package com.gamethrive;

import org.json.JSONObject;

public interface NotificationOpenedHandler {
    void notificationOpened(String message, JSONObject additionalData, boolean isActive);
}
