/*
 * Declares a reader for a buffer of tagged, typed items. It offers length and item properties, the
 * usual InputStream calls, loading from a byte array or an InputStream, and one reader for each
 * item type. Stream-style reads and skip signal IOException as InputStream does, while loading and
 * item reads signal TLVException.
 */
package com.galletro.common.tlvstreams;

import java.io.IOException;
import java.io.InputStream;

public interface ITLVBufferInputStream
{
	//properties			
	int			length();				
	int			itemCount();			
	int			itemLength();			
	int 		itemTag();			
	int 		itemDataType();

	// InputStream
	void 		close() throws IOException;
	int 		available() throws IOException;
	void 		mark(int i);
	boolean 	markSupported();
	void 		reset() throws IOException;
	
	// ITLVBufferInputStream
	void 		refresh() throws TLVException;
	long 		skip(long l) throws IOException;
	int 		findFirstItem(int i) throws TLVException;
	int 		read(byte[] bs) throws IOException;
	int 		read(byte[] bs, int i, int j) throws IOException;
	int 		read() throws IOException;
	void 		fromByteArray(byte[] data) throws TLVException;
	void 		fromByteArrayFinalWrite() throws TLVException;
	void 		readFrom(InputStream is) throws TLVException;

	// item reading
	byte		readByteItem() throws TLVException;
	short		readShortItem() throws TLVException;
	int	readIntItem() throws TLVException;
	/**
	 * Despite their names, readLongItem and readULongItem return int, and only the 64-bit readers
	 * return long.
	 */
	int	readLongItem() throws TLVException;
	int	readULongItem() throws TLVException;
	long	readLong64Item() throws TLVException;
	long	readULong64Item() throws TLVException;
	boolean 	readBoolItem() throws TLVException;
	String		readStringItem() throws TLVException;
	/**
	 * A nested buffer item comes back as its own ITLVBufferInputStream, so it is read with these
	 * same calls.
	 */
	ITLVBufferInputStream	readTLVBufferItem() throws TLVException;
	byte[]		readByteArrayItem() throws TLVException;
	byte[]		readOpaqueItem() throws TLVException;
	void 		readNullItem() throws TLVException;
}
