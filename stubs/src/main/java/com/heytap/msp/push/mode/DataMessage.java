// Stand-in for OPPO (HeyTap) push's DataMessage (OPPO push delivers through the phone maker's remote service, which can't run here), written from the app's calls.
package com.heytap.msp.push.mode;

/** A pushed data message. */
public class DataMessage {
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
