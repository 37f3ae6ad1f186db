package com.galletro.common.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts user ids and passwords handed between the tools and the components that use them
 * (AES-GCM under the tools' key, a random nonce before the text, written as hex); decrypt takes
 * back what encrypt wrote. The key is read from the file that the crypto.keyFile property names,
 * by default .galletro/crypto.key in the user's home, made on first use: the tools and the server
 * that they hand credentials to read the same file.
 */
public class crypto {

	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	public String encrypt(String text) {
		try {
			byte[] nonce = new byte[NONCE_LENGTH];
			RANDOM.nextBytes(nonce);
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(nonce, NONCE_LENGTH + sealed.length);
			System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
			return HexFormat.of().formatHex(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @throws IllegalArgumentException if text is not what encrypt wrote */
	public String decrypt(String text) {
		try {
			byte[] in = HexFormat.of().parseHex(text);
			if (in.length < NONCE_LENGTH)
				throw new IllegalArgumentException("Not an encrypted value");
			byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, NONCE_LENGTH))
					.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not an encrypted value", e);
		}
	}

	private static Cipher cipher(int mode, byte[] nonce) throws GeneralSecurityException {
		byte[] key = secret(Paths.get(System.getProperty("crypto.keyFile",
				Paths.get(System.getProperty("user.home"), ".galletro", "crypto.key").toString())));
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
		return c;
	}

	/** The random bytes of a key file, made on first use and readable by its owner alone. */
	static byte[] secret(Path file) {
		try {
			if (!Files.exists(file)) {
				Path folder = Files.createDirectories(file.toAbsolutePath().getParent());
				byte[] key = new byte[32];
				RANDOM.nextBytes(key);
				Path made = Files.write(Files.createTempFile(folder, file.getFileName().toString(), null), key);
				try {
					Files.move(made, file);
				} catch (FileAlreadyExistsException e) {
					Files.delete(made);
				}
			}
			return Files.readAllBytes(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
