/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, using the fixed key and IV
 * constants below. encrypt returns the ciphertext as Base64, while decrypt takes raw ciphertext.
 */
package com.galvemex.des2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des2 {
	private static final String Key = "20160421";
	private static final String IV = "97536841";
	private static final String DES = "DES";

	/**
	 * Any failure is printed and turned into null, so callers must check the result. The output is
	 * Base64.DEFAULT encoding, which inserts line breaks into long output.
	 */
	public static byte[] encrypt(String message) {
		try {
			DESKeySpec keySpec = new DESKeySpec(Key.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance(DES);
			SecretKey key = factory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] bytes = cipher.doFinal(message.getBytes("UTF-8"));
			return Base64.encode(bytes, Base64.DEFAULT);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Expects raw ciphertext rather than Base64, because it does not decode its input. It throws
	 * on a wrong-length or badly padded message instead of returning null.
	 */
	public static byte[] decrypt(byte[] message) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(Key.getBytes());
		SecretKeyFactory factory = SecretKeyFactory.getInstance(DES);
		SecretKey key = factory.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return cipher.doFinal(message);
	}
}
