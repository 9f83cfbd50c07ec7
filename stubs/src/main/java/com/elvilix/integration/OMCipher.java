/*
 * Stand-in for the client library's cipher: AES/GCM from the JDK with a key of this client
 * library. Text that is not its output decrypts to null.
 */
package com.elvilix.integration;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OMCipher {

	private static final int IV_LENGTH = 12;

	private byte[] key;

	public OMCipher() {
		try {
			key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("com.elvilix.integration.OMCipher".getBytes("UTF-8")), 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encryptString(String plain) {
		if (plain == null || key == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(plain.getBytes("UTF-8"));
			byte[] out = new byte[IV_LENGTH + sealed.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null for text that this cipher did not produce.
	 */
	public String decryptString(String encrypted) {
		if (encrypted == null || key == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(encrypted);
			if (in.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drops the key material; the cipher answers null afterwards.
	 */
	public void destroy() {
		if (key != null) {
			Arrays.fill(key, (byte) 0);
			key = null;
		}
	}
}
