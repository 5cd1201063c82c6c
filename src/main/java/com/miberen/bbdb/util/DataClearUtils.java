package com.miberen.bbdb.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The size and the clearing of the app's cache (Settings).
 */
public class DataClearUtils {

    /**
     * Deletes everything inside getCacheDir(); the directory itself stays.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * The total size of the files under file, as "12.3KB", "4.5MB" or "1.2GB". An empty
     * directory gives "0.0KB".
     */
    public static String getCacheSize(File file) throws Exception {
        double kb = getFolderSize(file) / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
