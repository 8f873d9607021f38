// Stand-in for JPush's CustomMessage (JPush delivers through a remote push service that can't run here), written from the app's calls.
package cn.jpush.android.api;

/** A custom (in-app) push message. */
public class CustomMessage {
    public String title;
    public String message;
}
