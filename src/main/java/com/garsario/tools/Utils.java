/*
 * Static helpers that open a URL in whichever app handles it, and fall back from a store link to
 * an APK download.
 */
package com.garsario.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    public static void openWithBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToGooglePlay(Activity activity, String storeUrl, String apkUrl, String name) {
        try {
            // startActivity throws ActivityNotFoundException at once when no installed app
            // resolves the intent, and that exception is what sends control to the catch.
            openWithBrowser(activity, storeUrl);
        } catch (ActivityNotFoundException e) {
            // no store app takes the URL: download the APK instead
            downloadFile(activity, apkUrl, name);
        }
    }

    public static void downloadFile(Activity activity, String apkUrl, String name) {
        new DownloadTools(activity, apkUrl, name).download();
    }
}
