package com.galletro.common.tlvstreams;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TLVBufferStreamTest {

	private static TLVBufferInputStream readBack(byte[] bytes) throws TLVException {
		TLVBufferInputStream in = new TLVBufferInputStream();
		in.fromByteArray(bytes);
		in.fromByteArrayFinalWrite();
		return in;
	}

	@Test
	void itemsWrittenReadBackInOrder() throws Exception {
		TLVBufferOutputStream out = new TLVBufferOutputStream();
		out.writeLongItem(1, 42);
		out.writeLong64Item(2, 1L << 40);
		out.writeBoolItem(3, true);
		out.writeStringItem(4, "h\u00e9llo", TLVBufferItemType.TLVItemDType_UTF8String);
		out.writeStringItem(5, "abc", TLVBufferItemType.TLVItemDType_CString);
		out.writeByteArrayItem(6, new byte[] { 9, 8, 7 });
		assertEquals(6, out.itemCount());

		TLVBufferInputStream in = readBack(out.toByteArray());
		assertEquals(6, in.itemCount());
		assertEquals(42, in.readLongItem());
		assertEquals(1L << 40, in.readLong64Item());
		assertTrue(in.readBoolItem());
		assertEquals("h\u00e9llo", in.readStringItem());
		assertEquals("abc", in.readStringItem());
		assertArrayEquals(new byte[] { 9, 8, 7 }, in.readByteArrayItem());

		// findFirstItem rewinds and stops on the tag asked for
		in.findFirstItem(4);
		assertEquals("h\u00e9llo", in.readStringItem());
		assertThrows(TLVException.class, () -> in.findFirstItem(99));
	}

	@Test
	void damagedBufferIsRefused() throws Exception {
		TLVBufferOutputStream out = new TLVBufferOutputStream();
		out.writeStringItem(1, "a longer string value", TLVBufferItemType.TLVItemDType_UTF8String);
		byte[] bytes = out.toByteArray();

		// cut inside the item data: the header promises more bytes than remain
		assertThrows(TLVException.class, () -> readBack(Arrays.copyOf(bytes, bytes.length - 5)));
		// shorter than one item header
		assertThrows(TLVException.class, () -> readBack(Arrays.copyOf(bytes, 5)));
	}
}
