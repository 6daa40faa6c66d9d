/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: turns the Facebook app's app-call result broadcast into onSuccessfulAppCall or onFailedAppCall. */
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String appCallId = intent.getStringExtra("call_id");
        String action = intent.getStringExtra("action");
        if (intent.hasExtra(CallbackManager.EXTRA_ERROR)) {
            onFailedAppCall(appCallId, action, intent.getExtras());
        } else {
            onSuccessfulAppCall(appCallId, action, intent.getExtras());
        }
    }

    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
