/*
 * Tests sharing, invitation and liking through the helper held in ZombieDungeon's static
 * mFBShareHelper, where sign-in, share and invite are screens started for a result. Each test
 * answers the last started screen as the user would, then checks the toast that reports the
 * outcome. Installing the com.facebook.katana package switches sharing to a dialog. signIn presets
 * a token so a flow can skip signing in.
 */
package com.garsario.ZombieDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.garsario.tools.FBShareHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FacebookShareTest extends AppTestBase {
    static final String SHARE = "{\"method\":\"share\",\"title\":\"Zombie Dungeon\",\"description\":\"I survived\","
            + "\"link\":\"http://example.com/zd\",\"picture\":\"\"}";
    static final String PUBLISH = "publish_actions";

    /**
     * Registers a package under the Facebook app's name with Robolectric's package manager, so the
     * helper's check for that app finds it.
     */
    private void installFacebookApp() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
    }

    /** The screen that the helper started last (sign-in, share or invite dialog) gives its answer. */
    private Intent answer(String action, int resultCode, Intent data) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one screen;
        // checking the action catches a flow that opened another one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        // The result reaches onActivityResult under the screen's request code, and the stub
        // CallbackManager routes it; idling runs what the callbacks posted.
        shadowOf(activity).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private void assertToast(int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private FBShareHelper helper() throws ReflectiveOperationException {
        return (FBShareHelper) field(ZombieDungeon.class, "mFBShareHelper");
    }

    private static void signIn(String... permissions) {
        // Setting the token notifies every registered AccessTokenTracker, as a sign-in would.
        AccessToken.setCurrentAccessToken(new AccessToken(Arrays.asList(permissions)));
        Profile.setCurrentProfile(new Profile());
    }

    @Test
    public void shareSignsInAsksToPublishAndPosts() {
        launch();
        nativeCall(SHARE);
        // With no token the share first asks for public_profile, then separately for
        // publish_actions, and only after that grant does it post.
        assertEquals(Collections.singletonList("public_profile"),
                answer("com.facebook.LOGIN", Activity.RESULT_OK, null).getStringArrayListExtra("permissions"));
        assertEquals(Collections.singletonList(PUBLISH),
                answer("com.facebook.LOGIN", Activity.RESULT_OK, null).getStringArrayListExtra("permissions"));
        assertToast(R.string.facebook_share_success);
    }

    @Test
    public void shareGoesThroughTheDialogWithTheFacebookAppAndReportsItsError() {
        installFacebookApp();
        launch();
        nativeCall(SHARE);
        answer("com.facebook.LOGIN", Activity.RESULT_OK, null);
        // With the Facebook app installed, the sign-in leads straight to the share dialog, which
        // carries the title from the message.
        Intent dialog = answer("com.facebook.SHARE", Activity.RESULT_OK, null);
        assertEquals("Zombie Dungeon", dialog.getStringExtra("title"));
        assertToast(R.string.facebook_share_success);

        // The token persists, so no sign-in comes first. A dialog answer with an "error" extra
        // reaches onError and gives the failure toast.
        nativeCall(SHARE);
        answer("com.facebook.SHARE", Activity.RESULT_CANCELED, new Intent().putExtra("error", "network"));
        assertToast(R.string.facebook_share_failed);
    }

    @Test
    public void aDeclinedPublishPermissionIsNotAskedForAgain() {
        signIn("public_profile");
        launch();
        nativeCall(SHARE);
        // The token already holds public_profile, so only publish_actions is asked for; listing it
        // as denied must start no further request.
        answer("com.facebook.LOGIN", Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("denied", new ArrayList<String>(Collections.singletonList(PUBLISH))));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledOrRefusedSignInDropsThePendingShare() {
        launch();
        // One round cancels with no data, which the stub reports as onCancel; the other carries an
        // "error" extra, which is reported as onError.
        for (Intent refusal : new Intent[] {null, new Intent().putExtra("error", "denied")}) {
            nativeCall(SHARE);
            Intent login = answer("com.facebook.LOGIN", Activity.RESULT_CANCELED, refusal);
            // A late OK for the same sign-in must not revive the dropped share.
            shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(ShadowToast.getLatestToast());
            // That late OK left a token behind; clearing it makes the next round start signed out
            // again.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void photoShareFailsWithoutAFileAndPostsAFileOrUri() throws Exception {
        launch();
        // The token already grants publish_actions, so the photo shares post with no sign-in
        // screen.
        signIn("public_profile", PUBLISH);
        File photo = new File(activity.getFilesDir(), "photo.png");
        helper().shareFacebookPhotos(activity, photo.getPath());
        assertToast(R.string.facebook_share_failed);

        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Once a real PNG exists, sharing it by path and by file Uri both succeed.
        helper().shareFacebookPhotos(activity, photo.getPath());
        assertToast(R.string.facebook_share_success);
        helper().shareFacebookPhotos(activity, Uri.fromFile(photo));
        assertToast(R.string.facebook_share_success);
    }

    @Test
    public void invitationFailsWithoutTheFacebookAppAndReportsTheDialogsAnswer() throws Exception {
        launch();
        // Without the Facebook app installed, an invitation fails at once.
        helper().invitationApp("http://example.com/app", "http://example.com/preview.png");
        assertToast(R.string.facebook_invite_failed);
        tearDown();

        installFacebookApp();
        launch();
        helper().invitationApp("http://example.com/app", "http://example.com/preview.png");
        answer("com.facebook.INVITE", Activity.RESULT_OK, null);
        assertToast(R.string.facebook_invite_success);
    }

    @Test
    public void likeAsksToPublishOnlyWithAToken() throws Exception {
        launch();
        helper().facebookLike("http://example.com/zd");
        assertNull(shadowOf(activity).getNextStartedActivity());

        signIn("public_profile");
        helper().facebookLike("http://example.com/zd");
        // With a token that lacks it, liking asks for publish_actions.
        assertEquals(Collections.singletonList(PUBLISH),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("permissions"));
    }

    @Test
    public void aNewLaunchSharesAgainAfterTheOldOneIsDestroyed() {
        // The broadcast the Facebook app sends with app-call results; once the activity is
        // destroyed, no receiver for it may remain registered.
        Intent appCallResult = new Intent("com.facebook.platform.AppCallResultBroadcast");
        launch();
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(appCallResult));

        signIn("public_profile", PUBLISH);
        launch();
        nativeCall(SHARE);
        // A second launch with a publishing token still posts, so the old activity's teardown did
        // not break sharing.
        assertToast(R.string.facebook_share_success);
    }
}
