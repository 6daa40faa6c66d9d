/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: a finished sign-in. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
