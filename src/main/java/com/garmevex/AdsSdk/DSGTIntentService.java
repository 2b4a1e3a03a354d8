/*
 * Receives Getui push callbacks by extending GTIntentService. Every callback logs what it
 * receives, and only onReceiveMessageData does anything more: it sends a feedback receipt built
 * from the message's task and message IDs.
 */
package com.garmevex.AdsSdk;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DSGTIntentService extends GTIntentService {

    public static  String TAG = "DSGTIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e(TAG, "==============onReceiveServicePid pid:" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        Log.e(TAG, "==============onReceiveMessageData msg:" + msg);

        // These two IDs identify the received message in the feedback call below, which also
        // passes the fixed value 90001.
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // sendFeedbackMessage returns whether the receipt went out, and here that result only
        // chooses the log text.
        Log.d(TAG, "=========call sendFeedbackMessage = " + (result ? "success" : "failed"));

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client ID is only logged, not stored or passed anywhere.
        Log.e(TAG, "===============onReceiveClientId -> clientid = " + clientid);


    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e(TAG, "==============onReceiveOnlineState online:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e(TAG, "==============onReceiveCommandResult cmdMessage:" + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.e(TAG, "==============onNotificationMessageArrived msg:" + msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.e(TAG, "==============onNotificationMessageClicked msg:" + msg);
    }


}
