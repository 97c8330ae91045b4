/*
 * Derives one AES key per instance from the key text, then turns passwords into prefixed Base64
 * ciphertext and back. A value encrypted by one instance decrypts only with an instance built from
 * the same key text.
 */
package com.vallaza.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts passwords with AES and the key given in the settings.
 * Encrypted text starts with {@link #PREFIX}; decrypt hands back any other text unchanged.
 */
public class Encryptor {

	public static final String PREFIX = "{AES}";

	private final SecretKeySpec key;

	public Encryptor(String keyText) throws Exception {
		// The key is the first 16 bytes of the SHA-256 digest of the UTF-8 key text, which gives a
		// 128-bit AES key whatever the text's length.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
		byte[] keyBytes = new byte[16];
		System.arraycopy(digest, 0, keyBytes, 0, 16);
		key = new SecretKeySpec(keyBytes, "AES");
	}

	public String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			// A new Cipher is made on each call because Cipher instances are not thread-safe; that
			// lets one Encryptor serve several threads.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return PREFIX + Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("Encryption failed", e);
		}
	}

	public String decrypt(String text) {
		if (text == null || !text.startsWith(PREFIX)) {
			return text;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.substring(PREFIX.length()))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any decoding or decryption failure returns the input exactly as given, prefix
			// included, instead of throwing.
			return text;
		}
	}
}
