/*
 * Holds the state of reading one log file as a serializable value object: whether the file exists,
 * its name, size and modification time, several offsets and line positions, end-of-file and error
 * flags, and a buffer of text lines. Nothing here opens or reads a file, and every field is set
 * and read only through plain accessors. toString picks one of three layouts, depending on
 * fileExists and then on whether fileName is set.
 */
package com.galletro.rest.tools;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class LogInfo implements Serializable{
	private int startOffset;
	private int startLine;
	private long modificationTimestamp;
	private String lastLine;
	private int nextLine;
	private int nextLineOffset;
	private long lastLineOffset;
	private boolean fileExists;
	private long fileSize;
	private boolean eof;
	private boolean fileError;
	private String fileErrorString;
	private String fileName;
	/**
	 * Starts as an empty Vector, so getFileBuffer returns a usable buffer until setFileBuffer
	 * replaces it; toString iterates this buffer whenever fileExists is true, so setting it to
	 * null would make toString throw NullPointerException.
	 */
	private Vector<String> fileBuffer = new Vector<String>();
	private long offset;

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public long getModificationTimestamp() {
		return modificationTimestamp;
	}

	public void setModificationTimestamp(long modificationTimestamp) {
		this.modificationTimestamp = modificationTimestamp;
	}

	public String getLastLine() {
		return lastLine;
	}

	public void setLastLine(String lastLine) {
		this.lastLine = lastLine;
	}

	public int getNextLine() {
		return nextLine;
	}

	public void setNextLine(int nextLine) {
		this.nextLine = nextLine;
	}

	public int getNextLineOffset() {
		return nextLineOffset;
	}

	public void setNextLineOffset(int nextLineOffset) {
		this.nextLineOffset = nextLineOffset;
	}

	public long getLastLineOffset() {
		return lastLineOffset;
	}

	public void setLastLineOffset(long lastLineOffset) {
		this.lastLineOffset = lastLineOffset;
	}

	public boolean isFileExists() {
		return fileExists;
	}

	public void setFileExists(boolean fileExists) {
		this.fileExists = fileExists;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isEof() {
		return eof;
	}

	public void setEof(boolean eof) {
		this.eof = eof;
	}

	/**
	 * Returns the stored Vector itself, so lines a caller adds to it show up in this object and in
	 * toString.
	 */
	public Vector<String> getFileBuffer() {
		return fileBuffer;
	}

	/**
	 * Keeps the caller's Vector by reference rather than copying it, so later changes made through
	 * that reference are visible here.
	 */
	public void setFileBuffer(Vector<String> fileBuffer) {
		this.fileBuffer = fileBuffer;
	}

	public String toString() {
	    StringBuffer buf = new StringBuffer();
	    // For an existing file, prints the start and next-line offsets, modification time, size
	    // and each buffered line on its own line; lastLine, nextLine, offset, lastLineOffset and
	    // the error fields are never printed.
	    if (fileExists) {
            buf.append("\n Start Offset: " + getStartOffset());
            buf.append("\n Next Line Offset: " + getNextLineOffset());

            buf.append("\n Modification Time: " + getModificationTimestamp());
            buf.append("\n File Size: " + getFileSize());
            buf.append("\n File Buffer: ");

            Iterator<String> iterator = fileBuffer.iterator();
            while (iterator.hasNext()) {
                buf.append("\n " + iterator.next());
            }
        } else {
            // A file marked as not existing but with a known name still reports its name,
            // modification time and size, whatever values were last set.
            if (fileName != null) {
                buf.append("\n File Name: " + getFileName());
                buf.append("\n Modification Time: " + getModificationTimestamp());
                buf.append("\n File Size: " + getFileSize());
            } else {
                // Without a name, nothing else is printed, even if other fields were set.
                buf.append("\n Log File Not Found.");
            }
        }
		return buf.toString();
	}
	
	/**
	 * fileError and fileErrorString are independent of fileExists and are not shown by toString.
	 */
	public void setFileError(boolean fileError) {
		this.fileError = fileError;
	}
	
	public boolean isFileError() {
		return fileError;
	}

	public void setFileErrorString(String fileErrorString) {
		this.fileErrorString = fileErrorString;
	}
	
	public String getFileErrorString() {
		return fileErrorString;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
