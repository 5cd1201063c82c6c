package com.miberen.bbdb.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's own picture files.
 */
public class PictureFileUtils {

    /**
     * Deletes the files in the app's pictures directory (getExternalFilesDir(DIRECTORY_PICTURES)),
     * where chosen and saved pictures are kept as temporary copies.
     */
    public static void deleteCacheDirFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
