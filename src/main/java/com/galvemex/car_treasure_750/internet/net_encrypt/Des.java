/*
 * Encrypts and decrypts request payloads with DES in CBC mode and PKCS5 padding, using one fixed
 * key and IV. encrypt turns a UTF-8 string into ciphertext, Base64-encodes it and URL-encodes the
 * result, returning null on any failure. decrpty_new reverses those steps: it URL-decodes,
 * Base64-decodes and then calls decrypt. decrypt is the raw byte-level step and throws rather than
 * returning null.
 */
package com.galvemex.car_treasure_750.internet.net_encrypt;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密解密工具类
 */

public class Des {
    private final static String DES = "DES";//加密方法
    private final static String Key = "20160421";//密钥
    private final static String IV = "97536841";//偏移向量IV

    /**
     * 加密后Base64编码，再URLEncoder.encode
     *
     * @param src
     * @return
     */
    public static String encrypt(String src) {
        try {
            // DESKeySpec reads only the first 8 bytes of the key and rejects shorter input, so the
            // key string must encode to at least 8 bytes.
            DESKeySpec desKey = new DESKeySpec(Key.getBytes());//密钥
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // A DES CBC IV must be exactly 8 bytes, or cipher.init fails.
            AlgorithmParameterSpec iv = new IvParameterSpec(IV.getBytes());//向量iv
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] bytes = cipher.doFinal(src.getBytes("UTF-8"));//加密后的byte数组
            // Base64.DEFAULT adds line breaks and a trailing newline, and these are URL-encoded
            // along with '+', '/' and '='.
            String strs = new String(Base64.encode(bytes, Base64.DEFAULT));
            return URLEncoder.encode(strs, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密算法
     *
     * @param encryptedData
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] encryptedData) throws Exception {
        DESKeySpec desKeySpec = new DESKeySpec(Key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        AlgorithmParameterSpec iv = new IvParameterSpec(IV.getBytes());
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        return cipher.doFinal(encryptedData);
    }

    /**
     * decrtpty  --->解密算法
     *
     * @param str
     * @return
     */
    public static String decrpty_new(String str) {
        try {
            // The decoding order mirrors encrypt in reverse; skipping the URL-decode would leave
            // percent escapes that Base64 cannot read.
            byte[] cs = decrypt(Base64.decode(URLDecoder.decode(str, "UTF-8"),
                    Base64.DEFAULT));
            return new String(cs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
