/*
 * Round-trips items through the TLV buffer streams. A TLVBufferOutputStream collects tagged, typed
 * items, and readBack loads its bytes into a TLVBufferInputStream. The reads then check values,
 * item counts, positioning by tag and by count, byte-level reads inside items, end-of-buffer
 * errors and refusal of truncated input.
 */
package com.galletro.common.tlvstreams;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TLVBufferStreamTest {

	/**
	 * Loading takes two calls, fromByteArray to supply the bytes and fromByteArrayFinalWrite to
	 * finish; the damaged-buffer test relies on this loading throwing TLVException for truncated
	 * bytes.
	 */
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
		// The non-ASCII character checks that the UTF-8 string type keeps multibyte text intact.
		out.writeStringItem(4, "h\u00e9llo", TLVBufferItemType.TLVItemDType_UTF8String);
		out.writeStringItem(5, "abc", TLVBufferItemType.TLVItemDType_CString);
		out.writeByteArrayItem(6, new byte[] { 9, 8, 7 });
		assertEquals(6, out.itemCount());

		TLVBufferInputStream in = readBack(out.toByteArray());
		// The count survives serialisation: six items written, six reported after loading.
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
		// An absent tag throws TLVException rather than leaving the stream positioned somewhere
		// arbitrary.
		assertThrows(TLVException.class, () -> in.findFirstItem(99));
	}

	@Test
	void skipMarkResetAndNullItemsLandOnTheRightItem() throws Exception {
		TLVBufferOutputStream out = new TLVBufferOutputStream();
		out.writeStringItem(1, "first", TLVBufferItemType.TLVItemDType_UTF8String);
		out.writeLongItem(2, 20);
		out.writeLongItem(3, 30);

		TLVBufferInputStream in = readBack(out.toByteArray());
		// available and skip count items, not bytes: positioned on the first of three items, two
		// remain, and skipping two lands on tag 3.
		assertEquals(2, in.available());
		assertEquals(2, in.skip(2));
		assertEquals(3, in.itemTag());

		// refresh goes back to the first item, and readNullItem passes over that string item,
		// leaving the stream on tag 2.
		in.refresh();
		in.readNullItem();
		assertEquals(2, in.itemTag());
		// From tag 2, skip(1) moves to tag 3; marking there and resetting after the read returns
		// to the same item, so 30 can be read twice.
		in.skip(1);
		in.mark(1);
		assertEquals(30, in.readLongItem());
		in.reset();
		assertEquals(3, in.itemTag());
		assertEquals(30, in.readLongItem());
	}

	@Test
	void bytesReadWithinAnItemThenTypedReadsToTheEnd() throws Exception {
		TLVBufferOutputStream out = new TLVBufferOutputStream();
		out.writeByteArrayItem(1, new byte[] { 1, 2, 3, 4, 5 });
		out.writeByteArrayItem(2, new byte[] { 6, 7 });
		out.writeLongItem(3, 7);
		out.writeStringItem(4, "end", TLVBufferItemType.TLVItemDType_UTF8String);

		TLVBufferInputStream in = readBack(out.toByteArray());
		byte[] bytes = new byte[4];
		// read() takes one byte from the current byte-array item, 1; read(bytes, 1, 2) then puts 2
		// and 3 in positions 1 and 2 and leaves both ends zero.
		assertEquals(1, in.read());
		assertEquals(2, in.read(bytes, 1, 2));
		assertArrayEquals(new byte[] { 0, 2, 3, 0 }, bytes);
		// A read stops at the item's end: only 4 and 5 remain, so it returns 2 and overwrites just
		// the first two positions.
		assertEquals(2, in.read(bytes));
		assertArrayEquals(new byte[] { 4, 5, 3, 0 }, bytes);
		// The next byte read crosses into item 2 and gives 6; the typed reads then take the long
		// and string items in turn.
		assertEquals(6, in.read());
		assertEquals(7, in.readLongItem());
		assertEquals("end", in.readStringItem());
		// Past the last item a typed read throws with TLVERROR_EOB, a byte read returns -1 like an
		// ordinary stream, and findFirstItem also reports EOB.
		assertEquals(ITLVException.TLVERROR_EOB, assertThrows(TLVException.class, in::readStringItem).errorNumber());
		assertEquals(-1, in.read(bytes));
		assertEquals(ITLVException.TLVERROR_EOB, assertThrows(TLVException.class, () -> in.findFirstItem(99)).errorNumber());
	}

	@Test
	void writeToAnotherStreamFillsTheTarget() throws Exception {
		TLVBufferOutputStream out = new TLVBufferOutputStream();
		out.writeLongItem(1, 5);
		TLVBufferOutputStream target = new TLVBufferOutputStream();
		// writeTo copies the items into the target while the source keeps its own count of one.
		out.writeTo(target);
		assertEquals(1, target.itemCount());
		assertEquals(5, readBack(target.toByteArray()).readLongItem());
		assertEquals(1, out.itemCount());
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
