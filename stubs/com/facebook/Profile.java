/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: the signed-in user's profile. */
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
