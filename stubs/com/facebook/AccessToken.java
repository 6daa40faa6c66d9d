/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: the signed-in user's granted permissions. */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = new HashSet<String>(permissions);
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = currentAccessToken;
        currentAccessToken = token;
        AccessTokenTracker.currentAccessTokenChanged(old, token);
    }
}
