/*
 * Declares the writer for the same tagged item buffers. Each item write takes a tag and a typed
 * value, and the finished buffer is taken out with toByteArray or writeTo. Plain OutputStream
 * writes signal IOException, item writes and writeTo signal TLVException, and close declares none.
 */
package com.galletro.common.tlvstreams;

import java.io.IOException;
import java.io.OutputStream;

public interface ITLVBufferOutputStream
{
	// properties
	int length();
	int itemCount();

	// OutputStream	
	void 		close();
	void 		write(byte[] bs) throws IOException;
	void 		write(byte[] bs, int i, int j) throws IOException;
	void 		write(int i) throws IOException;

	// ITLVBufferOutputStream
	byte[] 	toByteArray();
	void 	writeTo(OutputStream os) throws TLVException;
	

	// item writing
	void		writeNullItem(int tag) throws TLVException;
	void		writeAnyItem(int tag, int tlvdatatype, byte[] data) 
					throws TLVException;
	void		writeByteItem(int tag, byte b) throws TLVException;
	void		writeShortItem(int tag, short s) throws TLVException;
	/**
	 * writeLongItem takes an int, matching readLongItem, and 64-bit values go through
	 * writeLong64Item.
	 */
	void		writeLongItem(int tag, int l) throws TLVException;
	void		writeULongItem(int tag, int value_len) throws TLVException;
	void		writeLong64Item(int tag, long l64) throws TLVException;
	void		writeULong64Item(int tag, long ul64) throws TLVException;
	void		writeBoolItem(int tag, boolean b) throws TLVException;
	void 		writeStringItem(int tag, String s, int code_page) 
					throws TLVException;
	void		writeByteArrayItem(int tag, byte[] buff) throws TLVException;
	void		writeOpaqueItem(int tag, byte[] binary) throws TLVException;
	/**
	 * A nested item is passed as another ITLVBufferOutputStream, mirroring readTLVBufferItem.
	 */
	void		writeTLVBufferItem(int tag, ITLVBufferOutputStream buff)
					throws TLVException;
}
