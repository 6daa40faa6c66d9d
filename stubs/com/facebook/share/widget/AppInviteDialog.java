/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here. The invite dialog is another screen started for a result; it can show where the Facebook app is installed. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return ShareDialog.canShow(AppInviteContent.class);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(CallbackManager.INVITE_REQUEST, callback,
                data -> new Result(data.getExtras()), FacebookException::new);
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivityForResult(new Intent("com.facebook.INVITE").putExtras(content.fields),
                CallbackManager.INVITE_REQUEST);
    }

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data == null ? new Bundle() : data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
