// Stand-in for vivo push's UPSNotificationMessage (vivo push delivers through the phone maker's remote service, which can't run here), written from the app's calls.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A notification, with the key-value parameters it carries. */
public class UPSNotificationMessage {
    private String title;
    private String content;
    private Map<String, String> params = new HashMap<>();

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

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
