/* Stand-in for JPush (not served): a custom (pass-through) message, filled by
   JPushMessageReceiver from the MESSAGE_RECEIVED broadcast. */
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;
}
