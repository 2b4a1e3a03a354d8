// Stand-in for the Getui push SDK's pass-through message.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTTransmitMessage implements Serializable {
    private final String taskId;
    private final String messageId;
    /**
     * The payload has no getter in this stub, unlike Getui's getPayload().
     */
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "GTTransmitMessage{task=" + taskId + ", message=" + messageId + ", payload=" + new String(payload) + "}";
    }
}
