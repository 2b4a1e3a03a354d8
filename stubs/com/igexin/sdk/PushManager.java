// Stand-in for the Getui push SDK (the push service is not rebuilt): initialize makes this device's
// client id, which goes to the registered intent service; feedback needs a task id and a message id.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager instance = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (clientId != null) {
            context.startService(new Intent(context, serviceClass)
                    .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_DATA, clientId));
        }
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        boolean accepted = taskId != null && !taskId.isEmpty() && messageId != null && !messageId.isEmpty();
        Log.i(TAG, "feedback " + actionId + " task " + taskId + " message " + messageId + " accepted " + accepted);
        return accepted;
    }
}
