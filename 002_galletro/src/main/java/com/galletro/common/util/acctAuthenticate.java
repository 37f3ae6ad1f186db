package com.galletro.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Account authentication of the command-line tools: the password that identifies the local login
 * user to the administration server of this machine, and the password prompt.
 */
public class acctAuthenticate {

	/**
	 * The password of a login user on this machine: an HMAC of the user and the machine's host
	 * name under the user's own secret (.galletro/acctAuthenticate.key in the user's home, made on
	 * first use), which the administration server of this machine recomputes for the user it runs as.
	 */
	public String generatePassword(String userName) {
		try {
			String host = InetAddress.getLocalHost().getHostName();
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(crypto.secret(Paths.get(System.getProperty("user.home"), ".galletro",
					"acctAuthenticate.key")), "HmacSHA256"));
			return HexFormat.of().formatHex(mac.doFinal((userName + "@" + host).getBytes(StandardCharsets.UTF_8)));
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stand-in for the native password prompt (a JNI library, not part of this tree): prints the
	 * prompt and reads a line without echo from the console, or, without a console, a line of
	 * standard input.
	 */
	public String passwdPromptJNI(String prompt) throws IOException {
		Console console = System.console();
		if (console != null) {
			char[] password = console.readPassword("%s", prompt);
			if (password == null)
				throw new IOException("End of input");
			return new String(password);
		}
		System.out.print(prompt);
		System.out.flush();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = System.in.read()) >= 0 && b != '\n')
			line.write(b);
		if (b < 0 && line.size() == 0)
			throw new IOException("End of input");
		return line.toString().trim();
	}
}
