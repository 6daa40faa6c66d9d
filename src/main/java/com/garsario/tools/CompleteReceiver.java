/*
 * Reacts to a download broadcast by checking that its id matches the one saved under "id" in the
 * "settings" preferences, which DownloadTools writes when it queues the APK. On a matching
 * completion it shows a toast, asks DownloadManager for that download's row and finds the local
 * file path in it. It then opens the file as an Android package for installation.
 */
package com.garsario.tools;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsario.ZombieDungeon.R;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {

    private DownloadManager downloadManager;
    private SharedPreferences sp_settings;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        sp_settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // When the extra is absent the id defaults to 0, which then goes through the same
        // stored-id comparison.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        String id_str = String.valueOf(id);
        // The stored value is a decimal string, so a queued id of 42 is saved as "42" and only a
        // broadcast carrying 42 passes; with nothing stored the default "" never equals a
        // formatted long.
        if (!id_str.equals(sp_settings.getString("id", ""))) {
            return;
        }

        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            Toast.makeText(context, context.getString(R.string.app_download_success), Toast.LENGTH_LONG).show();
            Uri uri = null;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            int columnCount = cursor.getColumnCount();
            // Look through every column for the local path of the downloaded file
            while (cursor.moveToNext()) {
                // Each column is read as a string, and break leaves only this column loop, so a
                // later row can overwrite uri.
                for (int j = 0; j < columnCount; ++j) {
                    String columnValue = cursor.getString(j);
                    if (!TextUtils.isEmpty(columnValue)) {
                        // A value that is already a file URI string is parsed directly.
                        if (columnValue.startsWith("file://")) {
                            uri = Uri.parse(columnValue);
                            break;
                        }
                        else if (columnValue.startsWith("/data/data/")) {
                            uri = Uri.fromFile(new File(columnValue));
                            break;
                        }
                    }
                }
            }
            cursor.close();

            if (uri != null) {
                Intent i = new Intent();
                // The receiver's context is not an activity, so starting an activity from it needs
                // a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                // The APK MIME type routes the view intent to the package installer.
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
        }
    }
}
