// Stand-in for the HTTPClient library's Codecs (Base64 of a string's bytes).
package HTTPClient;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Codecs {

	private Codecs() {
	}

	/** Base64 of the string's ISO-8859-1 bytes; null gives null. */
	public static String base64Encode(String str) {
		if (str == null)
			return null;
		return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.ISO_8859_1));
	}
}
