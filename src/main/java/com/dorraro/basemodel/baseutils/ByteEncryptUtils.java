/*
 * Reversible byte scrambling for strings: each byte of the platform-default encoding is XORed with
 * a repeating key, two check bytes are appended, and the result is Base64 text. The dencrypt
 * methods undo this, recompute the check bytes and return the literal "check is error!" instead of
 * the data when they differ. Each method carries its own key array; the Task pair shares one.
 */
package com.dorraro.basemodel.baseutils;

import android.util.Base64;

public class ByteEncryptUtils {
    /**
     * @param data 待加密的字符串
     * @return 异或加密并附加两字节校验码后的Base64字符串
     */
    public static String encryptByteTask(String data) {
        if (data == null) {
            return null;
        }
        byte[] key = {0x62, 0x62, 0x64, 0x62};
        byte[] bt = data.getBytes();
        int len = bt.length;
        byte[] ps = new byte[len + 2];
        byte check = 0;
        // Index i uses key[i % 4], so i = 5 takes key[1]; check accumulates the already XORed
        // bytes, so it covers the output, not the input.
        for (int i = 0; i < len; i++) {
            byte b = bt[i];
            b ^= key[i % key.length];
            ps[i] = b;
            check ^= b;
        }
        // Both trailer bytes are check XORed with key[0] and key[1]; the casts and & 0xff leave
        // the byte value unchanged.
        ps[len] = (byte) ((byte) (key[0] ^ check) & 0xff);
        ps[len + 1] = (byte) ((byte) (key[1] ^ check) & 0xff);
        return Base64.encodeToString(ps, Base64.DEFAULT).replace("", "");
    }

    public static String dencryptByteTask(String data_all) {
        if (data_all == null) {
            return null;
        }
        byte[] key = {0x62, 0x62, 0x64, 0x62};
        // len drops the two trailer bytes; decoded input shorter than two bytes gives a negative
        // array size and throws.
        byte[] bt_all = Base64.decode(data_all.getBytes(), Base64.DEFAULT);
        int len = bt_all.length - 2;
        byte[] res = new byte[len];
        byte check = 0;
        for (int i = 0; i < len; i++) {
            byte b = bt_all[i];
            b ^= key[i % key.length];
            res[i] = b;
            check ^= bt_all[i];
        }
        byte checkRes = bt_all[len];
        byte expected = (byte) ((byte) (key[0] ^ check) & 0xff);
        byte checkRes2 = bt_all[len + 1];
        byte expected2 = (byte) ((byte) (key[1] ^ check) & 0xff);

        // A mismatch returns the literal message rather than null or an exception, so callers must
        // compare against it.
        if (checkRes != expected || checkRes2 != expected2) {
            return "check is error!";
        }

        // new String uses the platform default charset, matching getBytes in the encoder.
        String str = new String(res).replace("", "");

        return str;
    }
    /**
     * @param data 待加密的字符串
     * @return 异或加密并附加两字节校验码后的Base64字符串
     */
    public static String encryptByteNormal(String data) {
        if (data == null) {
            return null;
        }
        // Same layout as encryptByteTask, driven by this method's own key array.
        byte[] key = {};
        byte[] bt = data.getBytes();
        int len = bt.length;
        byte[] ps = new byte[len + 2];
        byte check = 0;
        for (int i = 0; i < len; i++) {
            byte b = bt[i];
            b ^= key[i % key.length];
            ps[i] = b;
            check ^= b;
        }
        ps[len] = (byte) ((byte) (key[0] ^ check) & 0xff);
        ps[len + 1] = (byte) ((byte) (key[1] ^ check) & 0xff);
        return Base64.encodeToString(ps, Base64.DEFAULT).replace("", "");
    }

    public static String dencryptByteNormal(String data_all) {
        if (data_all == null) {
            return null;
        }
        // Decoder paired with encryptByteNormal, using the same trailer check as dencryptByteTask.
        byte[] key = {};
        byte[] bt_all = Base64.decode(data_all.getBytes(), Base64.DEFAULT);
        int len = bt_all.length - 2;
        byte[] res = new byte[len];
        byte check = 0;
        for (int i = 0; i < len; i++) {
            byte b = bt_all[i];
            b ^= key[i % key.length];
            res[i] = b;
            check ^= bt_all[i];
        }
        byte checkRes = bt_all[len];
        byte expected = (byte) ((byte) (key[0] ^ check) & 0xff);
        byte checkRes2 = bt_all[len + 1];
        byte expected2 = (byte) ((byte) (key[1] ^ check) & 0xff);

        if (checkRes != expected || checkRes2 != expected2) {
            return "check is error!";
        }

        String str = new String(res).replace("", "");

        return str;
    }

    public static String encryptByteStat(String data) {
        if (data == null) {
            return null;
        }
        // Same layout as encryptByteTask, driven by this method's own key array.
        byte[] key = {};
        byte[] bt = data.getBytes();
        int len = bt.length;
        byte[] ps = new byte[len + 2];
        byte check = 0;
        for (int i = 0; i < len; i++) {
            byte b = bt[i];
            b ^= key[i % key.length];
            ps[i] = b;
            check ^= b;
        }
        ps[len] = (byte) ((byte) (key[0] ^ check) & 0xff);
        ps[len + 1] = (byte) ((byte) (key[1] ^ check) & 0xff);
        return Base64.encodeToString(ps, Base64.DEFAULT).replace("", "");
    }
}
