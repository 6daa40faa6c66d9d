/*
 * Downloads an APK from a URL. On API 9 and above it registers a CompleteReceiver, queues the file
 * with DownloadManager and shows a toast. It also saves the download id in the "settings"
 * preferences so the receiver can match the completion broadcast. On older releases it hands the
 * URL to whatever app views it.
 */
package com.garsario.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.garsario.ZombieDungeon.R;

import java.io.File;

public class DownloadTools {

    private static final String TAG = "DownloadTools";

    /**
     * Directory relative to the external storage root, used both for deleting an old copy and as
     * the public download destination.
     */
    String download_path = "/games/download/";

    public Activity activity;
    public String app_url;
    public String app_name;
    private SharedPreferences sp_settings;
    CompleteReceiver mBroadcastReceiver;

    public DownloadTools(Activity activity, String app_url, String app_name) {
        this.activity = activity;
        this.app_url = app_url;
        this.app_name = app_name;

        sp_settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void download() {
        // DownloadManager is available from API 9, so only newer devices take the managed path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            registerBroadcastReceiver();
            down_new(app_url);
            Toast.makeText(activity, activity.getString(R.string.app_download_onbackground, app_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // Fallback for older devices, which have no managed download or completion broadcast.
        Uri uri = Uri.parse(app_url);
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(downloadIntent);
    }

    @SuppressLint("NewApi")
    public void down_new(String app_url) {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(app_url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(true);
        // The app name is formatted into the string resource to give the notification title.
        request.setTitle(String.format(activity.getString(R.string.app_download_onbackground), app_name));

        // Without a usable SD card no destination is set, so DownloadManager stores the file where
        // it decides.
        if (FileUtil.checkSDCard()) {

            // 删除文件
            File file = new File(Environment.getExternalStorageDirectory(), download_path + app_name + ".apk");
            if (file.exists()) {
                Log.d(TAG, file.getPath() + ":\ufffd\ufffd\ufffd\ufffd");
                file.delete();
            } else {
                Log.d(TAG, file.getPath() + ":\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }

            // For an app name "Zombie" the file goes to /games/download/Zombie.apk in the external
            // public directory.
            request.setDestinationInExternalPublicDir(download_path, app_name + ".apk");
        }

        long id = downloadManager.enqueue(request);
        // 把id存起来
        SharedPreferences.Editor editor = sp_settings.edit();
        // Saved as a string so it matches the comparison in CompleteReceiver, and commit writes it
        // before this method returns.
        editor.putString("id", String.valueOf(id));
        editor.commit();
    }

    // 注册广播
    public void registerBroadcastReceiver() {
        // Any previous receiver is dropped first, so repeated downloads don't leave several
        // registered.
        unregisterDownloadReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.egret.java.ZombieInfect.version");
        // 注册广播
        mBroadcastReceiver = new CompleteReceiver();
        activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 取消注册广播
    public void unregisterDownloadReceiver() {
        // The null check skips receivers that were never registered, since unregistering one
        // throws IllegalArgumentException.
        if (null != mBroadcastReceiver) {
            activity.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
