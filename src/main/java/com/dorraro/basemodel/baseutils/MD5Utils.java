/*
 * Streams the file through MD5 in 8 KB chunks and hex-encodes the 16-byte digest into 32
 * characters. Any read failure gives "".
 */
package com.dorraro.basemodel.baseutils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file.
 */
public class MD5Utils {

    /**
     * @return the file's MD5 as lower-case hex, or "" when it cannot be read
     */
    public static String md5sum(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints "ff", and %02x pads,
                // so 10 prints "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.e("MD5Utils", "md5sum " + filePath + ": " + e.getMessage());
            return "";
        } finally {
            // in is null when the file could not be opened; errors on close are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
