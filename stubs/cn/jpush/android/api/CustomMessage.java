/* Stand-in for JPush (not served): the custom (pass-through) message JPushMessageReceiver hands
   to onMessage for a MESSAGE_RECEIVED broadcast. The project reads none of its fields, so it
   carries nothing. */
package cn.jpush.android.api;

public class CustomMessage {
}
