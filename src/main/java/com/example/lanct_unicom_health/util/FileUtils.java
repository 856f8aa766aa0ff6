/*
 * Where the app keeps its working files.
 */
package com.example.lanct_unicom_health.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The file name in the app's external cache (its internal cache when there is none). */
    public static File getDiskCacheDir(Context context, String name) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), name);
    }
}
