// Stand-in for the Getui push SDK's notification message.
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * This stub lacks the getTitle() and getContent() getters of Getui's class.
 */
public class GTNotificationMessage implements Serializable {
    private final String title;
    private final String content;

    public GTNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "GTNotificationMessage{title=" + title + ", content=" + content + "}";
    }
}
