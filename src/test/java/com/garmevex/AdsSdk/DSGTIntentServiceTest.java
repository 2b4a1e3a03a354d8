/*
 * Robolectric test that feeds event intents to DSGTIntentService and reads the lines it logs under
 * its TAG. handle builds an intent with an event code and Serializable data and runs it with
 * buildIntentService. The test first registers the service through PushManager, which starts it
 * with a client-id intent. After that it sends pass-through messages with and without a task id,
 * then online state, a command result and notification arrival and click.
 */
package com.garmevex.AdsSdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DSGTIntentServiceTest {

    /**
     * The returned list holds every line logged under the tag so far in the test, not only this
     * call's, because ShadowLog keeps them for the whole test.
     */
    private static List<String> handle(int event, Serializable data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DSGTIntentService.class)
                .putExtra(GTIntentService.EXTRA_EVENT, event).putExtra(GTIntentService.EXTRA_DATA, data);
        Robolectric.buildIntentService(DSGTIntentService.class, intent).create().handleIntent();
        return ShadowLog.getLogsForTag(DSGTIntentService.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void passThroughMessagesGetFeedbackAndEveryEventIsLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException unless DSGTPushService is declared in the
        // manifest.
        app.getPackageManager().getServiceInfo(new ComponentName(app, DSGTPushService.class), 0);
        PushManager.getInstance().initialize(app, null);
        PushManager.getInstance().registerPushIntentService(app, DSGTIntentService.class);
        // Registration starts the intent service with an intent whose data is the client id.
        Intent clientId = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(DSGTIntentService.class, clientId).create().handleIntent();
        // The client-id line is the first the service logged.
        assertTrue(ShadowLog.getLogsForTag(DSGTIntentService.TAG).get(0).msg
                .endsWith("clientid = " + clientId.getStringExtra(GTIntentService.EXTRA_DATA)));

        List<String> logs = handle(GTIntentService.EVENT_MESSAGE_DATA,
                new GTTransmitMessage("task1", "msg1", "hi".getBytes()));
        assertTrue(logs.contains("=========call sendFeedbackMessage = success"));
        // A message that has a task id is acknowledged to PushManager with action 90001.
        assertTrue(ShadowLog.getLogsForTag("PushManager").stream()
                .anyMatch(l -> l.msg.equals("feedback 90001 task task1 message msg1 accepted true")));
        // A null task id makes the feedback call fail.
        logs = handle(GTIntentService.EVENT_MESSAGE_DATA, new GTTransmitMessage(null, "msg2", new byte[0]));
        assertTrue(logs.contains("=========call sendFeedbackMessage = failed"));

        assertTrue(handle(GTIntentService.EVENT_ONLINE_STATE, true).contains("==============onReceiveOnlineState online:true"));
        assertTrue(handle(GTIntentService.EVENT_COMMAND_RESULT, new GTCmdMessage(10009, "ok"))
                .contains("==============onReceiveCommandResult cmdMessage:GTCmdMessage{action=10009, result=ok}"));
        GTNotificationMessage notification = new GTNotificationMessage("title", "body");
        assertTrue(handle(GTIntentService.EVENT_NOTIFICATION_ARRIVED, notification)
                .contains("==============onNotificationMessageArrived msg:" + notification));
        assertTrue(handle(GTIntentService.EVENT_NOTIFICATION_CLICKED, notification)
                .contains("==============onNotificationMessageClicked msg:" + notification));
    }
}
