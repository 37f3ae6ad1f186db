/*
 * Compresses the part of a message after its 7-byte header, then checks that the result is smaller
 * and that uncompressing gives back exactly that part.
 */
package com.galletro.ubroker.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

class MessageCompressorTest {

	@Test
	void compressedBytesUncompressToTheOriginal() throws Exception {
		// Two hundred repeats of "payload " make a 1600-byte slice after the header, text that
		// compresses well below its own size.
		byte[] message = "header|".concat("payload ".repeat(200)).getBytes(StandardCharsets.UTF_8);
		byte[] packed = MessageCompressor.compressBytes(message, 7, message.length - 7, Deflater.BEST_COMPRESSION);
		assertTrue(packed.length < message.length - 7);

		byte[] unpacked = MessageCompressor.unCompressBytes(packed, 0, packed.length);
		assertArrayEquals(java.util.Arrays.copyOfRange(message, 7, message.length), unpacked);
	}
}
