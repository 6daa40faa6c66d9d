/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here. Sign-in is another screen started for a result; RESULT_OK adds the asked
 * permissions, less those its answer lists under "denied", to the current token and sets a current profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private ArrayList<String> askedPermissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST, callback, this::logIn,
                FacebookAuthorizationException::new);
    }

    /**
     * The Facebook SDK throws FacebookException when a read request names a publish permission, or
     * the reverse. Unlike it, both methods here send any permissions unchecked to the same sign-in
     * screen.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        askFor(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        askFor(activity, permissions);
    }

    private void askFor(Activity activity, Collection<String> permissions) {
        askedPermissions = new ArrayList<String>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", askedPermissions), CallbackManager.LOGIN_REQUEST);
    }

    private LoginResult logIn(Intent answer) {
        HashSet<String> denied = new HashSet<String>();
        if (answer.hasExtra("denied")) {
            denied.addAll(answer.getStringArrayListExtra("denied"));
        }
        HashSet<String> granted = new HashSet<String>(askedPermissions);
        granted.removeAll(denied);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken(granted);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile());
        return new LoginResult(token, denied);
    }
}
