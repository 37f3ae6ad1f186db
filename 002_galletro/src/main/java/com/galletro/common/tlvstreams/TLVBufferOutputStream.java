/*
 * Builds an in-memory buffer of tag-length-value items. Each item-writing method writes a 4-byte
 * big-endian type word (a data-type constant ORed with the caller's tag masked by
 * TLVItemM_ItemTag), then a 4-byte length, then the value bytes, and then increments m_ItemCount.
 * m_TLVBuffer is a DataOutputStream wrapped around m_TLVByteBuffer, so every write lands in the
 * shared byte buffer. The plain OutputStream write overloads also produce full tag-0 items, so raw
 * bytes never appear unframed. close() empties the buffer for reuse instead of ending it, and
 * writeTo() hands the result on.
 */
package com.galletro.common.tlvstreams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TLVBufferOutputStream extends OutputStream
	implements ITLVBufferOutputStream, TLVBufferItemType {

	private static final String FACILITY_NAME = "TLVMsgOutputStream";

	/**
	 * Holds every byte written so far; toByteArray and writeTo read it directly rather than going
	 * through m_TLVBuffer.
	 */
	protected ByteArrayOutputStream m_TLVByteBuffer = null;
	/**
	 * Writes ints, shorts and longs big-endian into m_TLVByteBuffer; its size() counts bytes
	 * written since this wrapper was created, which is why close and load create a new one.
	 */
	protected DataOutputStream m_TLVBuffer = null;
	/**
	 * Counts items appended since construction or the last close; load leaves it unchanged.
	 */
	protected int m_ItemCount = 0;

	// Constructor(s) ..

	public TLVBufferOutputStream() {
		super();

		m_TLVByteBuffer = new ByteArrayOutputStream();
		if (null != m_TLVByteBuffer) {

			m_TLVBuffer = new DataOutputStream(m_TLVByteBuffer);
		}
	}

	// Resource clean-up ..

	@Override
	protected void finalize() throws Throwable {

		if (null != m_TLVBuffer) {

			m_TLVBuffer.close();
			m_TLVBuffer = null;
		}

		if (null != m_TLVByteBuffer) {

			m_TLVByteBuffer.close();
			m_TLVByteBuffer = null;
		}

		super.finalize();
	}

	// Provide the current length of the buffer ..

	public int length() {

		// Because close and load rebuild this wrapper whenever they reset or replace the byte
		// buffer, its byte count matches the buffer contents.
		if (null != m_TLVBuffer) {
			return m_TLVBuffer.size();
		}

		return 0;
	}

	public int itemCount() {
		return m_ItemCount;
	}

	// Support close, flush, and load calls ..

	public void close() {

		// Closing the DataOutputStream also closes the ByteArrayOutputStream, which has no effect,
		// so the byte buffer can still be reset and reused below; a failure is only printed, never
		// rethrown.
		try {
			if (null != m_TLVBuffer) {

				m_TLVBuffer.close();
			}
		} catch (Exception ex) {
			System.out.println("Internal error in close(): " + ex.getMessage());
		}

		m_TLVBuffer = null;
		m_ItemCount = 0;

		if (null != m_TLVByteBuffer) {

			// Discards all written bytes, and the new wrapper restarts size() at 0, so length()
			// reports 0 again.
			m_TLVByteBuffer.reset();
			m_TLVBuffer = new DataOutputStream(m_TLVByteBuffer);
		}
	}

	/**
	 * Nothing to do: every write goes straight into memory.
	 */
	public void flush() throws IOException {
	}

	public void load(byte bytes[]) throws IOException {

		// Replaces the buffer outright, so anything written earlier is lost; the bytes are copied
		// raw, not framed as an item, and a null array makes write throw.
		m_TLVByteBuffer = new ByteArrayOutputStream();
		if (null != m_TLVByteBuffer) {

			m_TLVBuffer = new DataOutputStream(m_TLVByteBuffer);
		}

		m_TLVBuffer.write(bytes);
	}

	// Support simplified OutputStream semantics ..

	public void write(byte[] bytes) throws IOException {

		try {
			// Each call appends a whole tag-0 ByteArray item, for example 3 bytes grow the buffer
			// by 11 (4 type, 4 length, 3 data); TLVException is turned into IOException, keeping
			// only the message, to fit the OutputStream signature.
			writeByteArrayItem(0,bytes);
		} catch (TLVException ex) {
			throw new IOException(ex.getMessage());
		}
	}

	public void write(byte[] bytes, int offset, int length) throws IOException {

		try {
			// A negative length or an out-of-range offset throws a runtime exception that the
			// catch below does not turn into IOException.
			byte[] bytesToWrite = new byte[length];

			for (int index = 0; index < length; index++) {

				bytesToWrite[index] = bytes[offset + index];
			}

			writeByteArrayItem(0,bytesToWrite);

			bytesToWrite = null;
		} catch (TLVException ex) {
			throw new IOException(ex.getMessage());
		}
	}

	public void write(int byteValue) throws IOException {

		try {
			// Keeps only the low 8 bits, e.g. 0x1FF becomes 0xFF, which is stored as a Byte item
			// with a one-byte value rather than as a bare byte.
			writeByteItem(0,(byte) (byteValue & 0xFF));
		} catch (TLVException ex) {
			throw new IOException(ex.getMessage());
		}
	}

	// Provide buffer contents as a simple byte array ..

	public byte[] toByteArray() {

		byte bytes[] = null;

		if (null != m_TLVByteBuffer) {

			// Returns a copy, so later writes do not change an array already handed out.
			bytes = m_TLVByteBuffer.toByteArray();
		}

		return bytes;
	}

	/**
	 * When the target is another TLVBufferOutputStream, its buffer is replaced by this buffer's
	 * contents and item count.
	 */
	public void writeTo(OutputStream outputStream) throws TLVException {

		if (null != m_TLVByteBuffer) {

			if (outputStream instanceof TLVBufferOutputStream) {

				try {

					// load replaces, not extends, what the target buffer held.
					((TLVBufferOutputStream) outputStream).load(toByteArray());
					((TLVBufferOutputStream) outputStream).m_ItemCount = m_ItemCount;

				} catch (Exception ex) {

					throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
				}

			} else {

				try {

					// For 300 buffered bytes the prefix written below is 00 00 01 2C, followed by
					// the 300 bytes.
					int messageSize = m_TLVByteBuffer.size();

					// Big-endian 4-byte length prefix, followed by the buffer contents ..

					outputStream.write((messageSize >>> 24) & 0xFF);
					outputStream.write((messageSize >>> 16) & 0xFF);
					outputStream.write((messageSize >>> 8) & 0xFF);
					outputStream.write((messageSize >>> 0) & 0xFF);

					outputStream.write(m_TLVByteBuffer.toByteArray());

				} catch (Exception ex) {

					throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);

				}
			}

		} else {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}
	}

	// Write TLV items ..

	public void writeNullItem(int tlvItem) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			// Masking keeps only the tag bits of tlvItem, so a caller's tag cannot change the type
			// bits ORed in from the constant.
			int typeTLVPattern = TLVItemDType_Null | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			// A null item has length 0 and no value bytes, so it takes exactly 8 bytes.
			m_TLVBuffer.writeInt(0);

			// The count rises only after every write has succeeded; a failure part way through can
			// leave header bytes in the buffer without counting them.
			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	// Integral writes, one per basic type ..

	public void writeByteItem(int tlvItem, byte itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			int typeTLVPattern = TLVItemDType_Byte | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			m_TLVBuffer.writeInt(TLVItem_DTypeByteSize);
			// The value is a single byte, whatever length constant was written just before it.
			m_TLVBuffer.write(itemData);

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeShortItem(int tlvItem, short itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			int typeTLVPattern = TLVItemDType_Short | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			m_TLVBuffer.writeInt(TLVItem_DTypeShortSize);
			// Written big-endian as 2 bytes.
			m_TLVBuffer.writeShort(itemData);

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeLongItem(int tlvItem, int itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			int typeTLVPattern = TLVItemDType_Long | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			m_TLVBuffer.writeInt(TLVItem_DTypeLongSize);
			// Long here is a 32-bit int, written big-endian as 4 bytes.
			m_TLVBuffer.writeInt(itemData);

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeULongItem(int tlvItem, int itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			int typeTLVPattern = TLVItemDType_ULong | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			// The value is written with the same bytes as writeLongItem; only the type constant
			// differs, so the reader decides how to treat the sign.
			m_TLVBuffer.writeInt(4);
			m_TLVBuffer.writeInt(itemData);

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeLong64Item(int tlvItem, long itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			int typeTLVPattern = TLVItemDType_Long64 | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			m_TLVBuffer.writeInt(TLVItem_DTypeLong64Size);
			// Written big-endian as 8 bytes.
			m_TLVBuffer.writeLong(itemData);

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeULong64Item(int tlvItem, long itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			int typeTLVPattern = TLVItemDType_ULong64 | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			m_TLVBuffer.writeInt(8);
			// Same 8 bytes as writeLong64Item; only the type constant differs.
			m_TLVBuffer.writeLong(itemData);

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeBoolItem(int tlvItem, boolean itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			int typeTLVPattern = TLVItemDType_Boolean | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			m_TLVBuffer.writeInt(1);
			// writeBoolean writes one byte, 1 for true and 0 for false.
			m_TLVBuffer.writeBoolean(itemData);

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	// Char and/or Strings ..

	public void writeStringItem(int tlvItem, String itemString, int stringType) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		if (null == itemString) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Invalid null item data argument.");
		}

		try {

			// stringType serves both as the type bits in the header and as the encoding selector
			// below.
			int typeTLVPattern = (tlvItem & TLVItemM_ItemTag) | stringType;
			m_TLVBuffer.writeInt(typeTLVPattern);

			// Now, add the value to the buffer ..

			if (null != itemString) {

				byte[] bytes;

				switch (stringType) {

				case TLVItemDType_UTF8String:

					// The length is in encoded bytes, not characters: "é" encodes to 2 UTF-8
					// bytes.
					bytes = itemString.getBytes("UTF-8");

					m_TLVBuffer.writeInt(bytes.length);

					if (0 < bytes.length) {
						m_TLVBuffer.write(bytes);
					}

					break;

				case TLVItemDType_UTF16String:

					// Little-endian with no byte-order mark, so "ab" gives 4 bytes.
					bytes = itemString.getBytes("UTF-16LE");

					m_TLVBuffer.writeInt(bytes.length);

					if (0 < bytes.length) {
						m_TLVBuffer.write(bytes);
					}

					break;

				case TLVItemDType_UTF32String:

					// Four bytes per code point, little-endian.
					bytes = itemString.getBytes("UTF-32LE");

					m_TLVBuffer.writeInt(bytes.length);

					if (0 < bytes.length) {
						m_TLVBuffer.write(bytes);
					}

					break;

				case TLVItemDType_CString:

					// Characters outside ASCII are replaced by the charset's replacement byte
					// rather than rejected.
					bytes = itemString.getBytes("ASCII");

					// The length counts the terminating zero, so "ab" is stored as length 3: two
					// characters and one 0 byte.
					m_TLVBuffer.writeInt(bytes.length + 1);

					if (0 < bytes.length) {
						m_TLVBuffer.write(bytes);
					}

					m_TLVBuffer.write(0);

					break;

				default:

					// The header has already been written at this point, and the catch below
					// rewraps this exception as "Internal I/O error." with this one as its cause.
					throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Invalid string encoding type.");
				}

			} else {

				m_TLVBuffer.writeInt(0);
			}

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeTLVBufferItem(int tlvItem, ITLVBufferOutputStream itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Buffer initialization error.");
		}

		try {

			// Nests the other buffer's raw bytes as a single value; its item count is not carried
			// over.
			int typeTLVPattern = TLVItemDType_TLVBuffer | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			if (null != itemData) {

				m_TLVBuffer.writeInt(itemData.length());

				if (0 < itemData.length()) {

					byte[] bytes = itemData.toByteArray();

					m_TLVBuffer.write(bytes);

					bytes = null;
				}

			} else {

				// A null nested buffer still produces a counted item of length 0.
				m_TLVBuffer.writeInt(0);
			}

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	// And everything else - bytes and/or opaque ..

	public void writeAnyItem(int typeTLVPattern, int tlvItem, byte[] itemData) throws TLVException {

		// There is no m_TLVBuffer check here; if the buffer were null, the NullPointerException
		// would be caught below and reported as an I/O error.
		if (null == itemData) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Invalid null item data argument.");
		}

		try {

			// The caller supplies the type bits, so this method can write any type that the
			// dedicated methods do not cover.
			int typeTLVPatternVal = typeTLVPattern | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPatternVal);

			if (null != itemData) {

				m_TLVBuffer.writeInt(itemData.length);

				for (int i = 0; i < itemData.length; i++) {

					// Writing byte by byte produces the same bytes as a single array write.
					m_TLVBuffer.writeByte(itemData[i]);
				}

			} else {

				m_TLVBuffer.writeInt(0);
			}

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}

	}

	public void writeByteArrayItem(int tlvItem, byte[] itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"TLV buffer initialization error.");
		}

		if (null == itemData) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Invalid null item data argument.");
		}

		try {

			// This is the layout the OutputStream write overloads use, with tag 0.
			int typeTLVPattern = TLVItemDType_ByteArray | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			if (null != itemData) {

				m_TLVBuffer.writeInt(itemData.length);

				m_TLVBuffer.write(itemData);
			} else {

				m_TLVBuffer.writeInt(0);
			}

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}

	public void writeOpaqueItem(int tlvItem, byte[] itemData) throws TLVException {

		if (null == m_TLVBuffer) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"TLV buffer initialization error.");
		}

		if (null == itemData) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Invalid null item data argument.");
		}

		try {

			// Same layout as writeByteArrayItem; only the type constant differs, which tells the
			// reader how to treat the bytes.
			int typeTLVPattern = TLVItemDType_Opaque | (tlvItem & TLVItemM_ItemTag);
			m_TLVBuffer.writeInt(typeTLVPattern);

			if (null != itemData) {

				m_TLVBuffer.writeInt(itemData.length);

				m_TLVBuffer.write(itemData);
			} else {

				m_TLVBuffer.writeInt(0);
			}

			m_ItemCount++;

		} catch (Exception ex) {

			throw new TLVException(ITLVException.TLVERROR_INTERNAL_ERROR,FACILITY_NAME,"Internal I/O error.",ex);
		}
	}
}
