/*
 * Hashes a string with MessageDigest and writes the digest as lowercase hex.
 */
package com.galvemex.library.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Util {

    /**
     * 返回UTF-8文本的MD5摘要，32位小写十六进制
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 first, so non-ASCII text hashes the same on every
            // platform.
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask gives a value from 0 to 255, so byte -1 prints as "ff"; %02x pads
                // single digits, for example 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this case is not expected.
            throw new IllegalStateException(e);
        }
    }
}
