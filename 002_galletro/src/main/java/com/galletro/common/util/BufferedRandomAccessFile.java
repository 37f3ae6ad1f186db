package com.galletro.common.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file whose reads go through a buffer, so that reading a file line by line
 * (readLine) does not read it one byte at a time. Writes go straight to the file at the current
 * position and drop the buffer.
 */
public class BufferedRandomAccessFile implements Closeable {

	private static final int BUFFER_SIZE = 8192;

	private final RandomAccessFile m_file;
	private final byte[] m_buffer = new byte[BUFFER_SIZE];
	private long m_bufferStart = 0;
	private int m_bufferLength = 0;
	private long m_position = 0;

	/** @param mode as RandomAccessFile's: "r" or "rw" */
	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
		m_file = new RandomAccessFile(file, mode);
	}

	/** The next byte, -1 at the end of the file. */
	public int read() throws IOException {
		if (!fill())
			return -1;
		return m_buffer[(int) (m_position++ - m_bufferStart)] & 0xff;
	}

	/** Fills b from the position; EOFException if the file ends first. */
	public void readFully(byte[] b) throws IOException {
		int done = 0;
		while (done < b.length) {
			if (!fill())
				throw new EOFException();
			int n = (int) Math.min(b.length - done, m_bufferStart + m_bufferLength - m_position);
			System.arraycopy(m_buffer, (int) (m_position - m_bufferStart), b, done, n);
			m_position += n;
			done += n;
		}
	}

	/**
	 * The bytes up to the next line end ("\n", "\r" or "\r\n"), each a character, as
	 * RandomAccessFile.readLine reads them; null at the end of the file.
	 */
	public String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c = read();
		if (c == -1)
			return null;
		while (c != -1 && c != '\n') {
			if (c == '\r') {
				int next = read();
				if (next != '\n' && next != -1)
					m_position--;
				break;
			}
			line.append((char) c);
			c = read();
		}
		return line.toString();
	}

	/** Makes the buffer hold the byte at the position; false at the end of the file. */
	private boolean fill() throws IOException {
		if (m_position >= m_bufferStart && m_position < m_bufferStart + m_bufferLength)
			return true;
		m_file.seek(m_position);
		int n = m_file.read(m_buffer, 0, BUFFER_SIZE);
		m_bufferStart = m_position;
		m_bufferLength = Math.max(n, 0);
		return n > 0;
	}

	/** Writes the low byte of each character of s at the position. */
	public void writeBytes(String s) throws IOException {
		m_file.seek(m_position);
		m_file.writeBytes(s);
		m_position = m_file.getFilePointer();
		m_bufferLength = 0;
	}

	public long getFilePointer() {
		return m_position;
	}

	public void seek(long pos) throws IOException {
		if (pos < 0)
			throw new IOException("Negative seek offset");
		m_position = pos;
	}

	public long length() throws IOException {
		return m_file.length();
	}

	public void close() throws IOException {
		m_file.close();
	}
}
