/*
 * Tells whether external storage is mounted with read and write access.
 */
package com.garsario.tools;

import android.os.Environment;

public class FileUtil {

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
