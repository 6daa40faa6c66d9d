/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here. Sign-in and the dialogs are other screens started for a result, as on a device; the Activity's
 * onActivityResult hands their answer here, to the callback registered for that request code: an answer carrying
 * an "error" extra reports onError, RESULT_OK onSuccess, anything else onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    public static final int LOGIN_REQUEST = 0xFB00;
    public static final int SHARE_REQUEST = 0xFB01;
    public static final int INVITE_REQUEST = 0xFB02;
    public static final String EXTRA_ERROR = "error";

    private final HashMap<Integer, BiConsumer<Integer, Intent>> answers = new HashMap<Integer, BiConsumer<Integer, Intent>>();

    public <RESULT> void registerCallback(int requestCode, final FacebookCallback<RESULT> callback,
            final Function<Intent, RESULT> success, final Function<String, FacebookException> error) {
        answers.put(requestCode, (resultCode, data) -> {
            Intent answer = data == null ? new Intent() : data;
            String message = answer.getStringExtra(EXTRA_ERROR);
            if (message != null) {
                callback.onError(error.apply(message));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(success.apply(answer));
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> answer = answers.get(requestCode);
        if (answer == null) {
            return false;
        }
        answer.accept(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
