/*
 * Caches a string under a key. putCacheJsonStr writes the string as UTF-8 bytes to cacheDir/key,
 * replacing what was there. getClassData reads the whole file back, decodes it and parses it with
 * GsonUtils into clazz. The key is used directly as the file name. Failures are only logged, and a
 * failed read yields null.
 */
package com.dorraro.basemodel.baseutils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Caches a screen's last answer as JSON in a file named by its key under the app's cache dir,
 * so clearing the cache removes it too.
 */
public class CacheUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 保存 json 到缓存
     */
    public static void putCacheJsonStr(Context context, String key, String json) {
        if (json == null) {
            // A null json leaves any earlier cache in place.
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so each put replaces the old content
            // completely.
            out = new FileOutputStream(new File(context.getCacheDir(), key));
            out.write(json.getBytes(UTF_8));
        } catch (IOException e) {
            // Write errors are only logged, so the caller cannot tell whether the cache was saved.
            LogUtils.e("CacheUtils", "put " + key + ": " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * 读取缓存并转成对象，没有缓存或解析失败时返回 null
     */
    public static <T> T getClassData(Context context, String key, Class<T> clazz) {
        File file = new File(context.getCacheDir(), key);
        // A missing file, or a directory with that name, yields null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Loops until -1 because a single read may return fewer bytes than the file holds.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // Malformed JSON also gives null here, through GsonUtils.
            return GsonUtils.fromJson(new String(bytes.toByteArray(), UTF_8), clazz);
        } catch (IOException e) {
            LogUtils.e("CacheUtils", "get " + key + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(Closeable closeable) {
        // Null is allowed for when opening failed; errors on close are ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
