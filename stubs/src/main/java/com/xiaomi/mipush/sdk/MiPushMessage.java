// Stand-in for Xiaomi push's MiPushMessage (Xiaomi push delivers through the phone maker's remote service, which can't run here), written from the app's calls.
package com.xiaomi.mipush.sdk;

/** A pushed message or notification. */
public class MiPushMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
