// Stand-in for the Getui push SDK's command result.
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * This stub lacks the getAction() getter of Getui's class.
 */
public class GTCmdMessage implements Serializable {
    private final int action;
    private final String result;

    public GTCmdMessage(int action, String result) {
        this.action = action;
        this.result = result;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", result=" + result + "}";
    }
}
