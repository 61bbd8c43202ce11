/* Stand-in for JPush (not served): an arrived notification, filled by JPushMessageReceiver from
   the NOTIFICATION_RECEIVED broadcast. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
