/*
 * Tests the game's jumpApp message. It opens the store URL when an app takes it. Otherwise, or
 * with priority "2", it enqueues the APK with the system download manager. The completion
 * broadcast for that download's id then starts the package installer on the downloaded file. The
 * test finds the enqueued request through the id the app saves in its "settings" preferences.
 */
package com.garsario.ZombieDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = DownloadTest.FinishedDownloads.class)
public class DownloadTest extends AppTestBase {
    static final String APK = "http://localhost/zombie-run.apk";
    /**
     * The row's local_uri, which the installer intent must carry as its data.
     */
    static final String FILE = "file:///sdcard/games/download/Zombie%20Run.apk";

    /** Plays the system's download service: the finished download's row holds its local file. */
    @Implements(DownloadManager.class)
    public static class FinishedDownloads extends ShadowDownloadManager {
        /**
         * Ignores its Query, so every id, even an unknown one, finds this one finished row.
         * Ignoring a foreign completion therefore rests on the app comparing ids, not on the
         * query.
         */
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "local_uri"});
            cursor.addRow(new Object[] {1, "Zombie Run", FILE});
            return cursor;
        }
    }

    private static String jumpApp(String priority) {
        return "{\"method\":\"jumpApp\",\"name\":\"Zombie Run\",\"android_store_url\":\"market://details?id=zombie.run\","
                + "\"android_apk_url\":\"" + APK + "\",\"priority\":\"" + priority + "\"}";
    }

    /**
     * The id is stored as a string under "id"; if nothing was saved, parseLong of the empty
     * default throws and the test fails here.
     */
    private long savedId() {
        return Long.parseLong(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("id", ""));
    }

    private DownloadManager.Request enqueued() {
        return shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(savedId());
    }

    @Test
    public void jumpAppOpensTheStoreOrDownloadsTheApkWhereNoStoreAppTakesIt() {
        launch();
        nativeCall(jumpApp("1"));
        assertEquals(Uri.parse("market://details?id=zombie.run"), shadowOf(activity).getNextStartedActivity().getData());

        // From here startActivity throws ActivityNotFoundException for intents that no registered
        // activity resolves, such as the market URI. The second jump therefore falls back to the
        // APK download.
        shadowOf(activity.getApplication()).checkActivities(true);
        nativeCall(jumpApp("1"));
        assertEquals(Uri.parse(APK), shadowOf(enqueued()).getUri());
    }

    @Test
    public void downloadIsEnqueuedAndItsCompletionStartsTheInstaller() {
        launch();
        nativeCall(jumpApp("2"));
        // The same text, formatted with the app name, should be both the download's title and the
        // toast.
        String downloading = activity.getString(R.string.app_download_onbackground, "Zombie Run");
        assertEquals(Uri.parse(APK), shadowOf(enqueued()).getUri());
        assertEquals(downloading, shadowOf(enqueued()).getTitle().toString());
        assertEquals(downloading, ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        long id = savedId();
        // A completion for another download id must start nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_download_success), ShadowToast.getTextOfLatestToast());
        // The matching id brings the success toast and a view intent on the local file, typed as
        // an APK, which the system hands to the package installer.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.parse(FILE), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}
