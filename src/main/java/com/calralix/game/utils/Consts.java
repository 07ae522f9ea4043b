/*
 * Notification constants: the notification channel id, two string keys and a request code.
 */
package com.calralix.game.utils;

public class Consts {
    public static final String NOTIFICATION_CHANNEL_ID = "yxasg_notify";
    public static final String NOTIFICATION_CONTENT = "notification_content";
    public static final String NOTIFICATION_ID_KEY = "notification_id";
    public static final int REQUEST_NOTIFICATION_CODE = 1001;
}
