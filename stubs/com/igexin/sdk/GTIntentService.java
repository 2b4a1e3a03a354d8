// Stand-in for the Getui push SDK's intent service: each event it is started with goes to its callback.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;

public abstract class GTIntentService extends IntentService {
    public static final String EXTRA_EVENT = "gt_event";
    public static final String EXTRA_DATA = "gt_data";
    public static final int EVENT_SERVICE_PID = 0;
    public static final int EVENT_CLIENT_ID = 1;
    public static final int EVENT_MESSAGE_DATA = 2;
    public static final int EVENT_ONLINE_STATE = 3;
    public static final int EVENT_COMMAND_RESULT = 4;
    public static final int EVENT_NOTIFICATION_ARRIVED = 5;
    public static final int EVENT_NOTIFICATION_CLICKED = 6;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Serializable data = intent.getSerializableExtra(EXTRA_DATA);
        switch (intent.getIntExtra(EXTRA_EVENT, -1)) {
            case EVENT_SERVICE_PID:
                onReceiveServicePid(this, (Integer) data);
                break;
            case EVENT_CLIENT_ID:
                onReceiveClientId(this, (String) data);
                break;
            case EVENT_MESSAGE_DATA:
                onReceiveMessageData(this, (GTTransmitMessage) data);
                break;
            case EVENT_ONLINE_STATE:
                onReceiveOnlineState(this, (Boolean) data);
                break;
            case EVENT_COMMAND_RESULT:
                onReceiveCommandResult(this, (GTCmdMessage) data);
                break;
            case EVENT_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(this, (GTNotificationMessage) data);
                break;
            case EVENT_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(this, (GTNotificationMessage) data);
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
