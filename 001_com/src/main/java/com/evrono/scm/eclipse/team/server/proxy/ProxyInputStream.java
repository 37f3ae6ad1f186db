package com.evrono.scm.eclipse.team.server.proxy;

import com.galletro.open4gl.LongHolder;
import com.evrono.scm.eclipse.team.server.IRTBCancelable;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements an InputStream for the Proxy.
 */
class ProxyInputStream extends InputStream
{
    /**
     * Stores a reference to the content id.
     */
    private String contentId;
    /**
     * Stores a reference to the current block pointer.
     */
    private LongHolder block = new LongHolder(0L);
    /**
     * Stores a reference to the proxy.
     */
    private ProxyConnection proxyConnection;
    /**
     * Stores a reference to the cancelable.
     */
    private IRTBCancelable cancelable;
    /**
     * Stores a reference to the buffer.
     */
    private byte[] bytes = new byte[0];
    /**
     * Stores a pointer to the next index to start reading from the buffer.
     */
    private int index;

    /**
     * Constructor
     * 
     * @param contentId the content id
     * @param proxyConnection the proxy
     * @param cancelable the cancelable
     */
    ProxyInputStream(String contentId, ProxyConnection proxyConnection, IRTBCancelable cancelable)
    {
        this.contentId = contentId;
        this.proxyConnection = proxyConnection;
        this.cancelable = cancelable;
    }

    /**
     * @see InputStream#available()
     */
    @Override
    public int available()
    {
        // Counts only the bytes left in the current block, never blocks not yet fetched.
        return bytes.length - index;
    }

    /**
     * @see InputStream#read()
     */
    public int read() throws IOException
    {
        // Check if the content was canceled
        if (cancelable.isCanceled())
        {
            // Cancellation reads as end of stream rather than an exception, so callers cannot tell
            // a cancelled read from a complete one.
            return -1;
        }
        if (index == bytes.length)
        {
            // Check if there are no more blocks
            if (block.getLongValue() == -1)
            {
                return -1;
            }
            // Read a new block
            fillBuffer();
            // Check for EOF
            if (bytes.length == 0)
            {
                return -1;
            }
        }
        // The mask returns the byte in 0..255 so a byte of 0xFF is not mistaken for the -1 end
        // marker.
        return bytes[index++] & 0xFF;
    }

    /**
     * @see InputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (b == null)
        {
            throw new NullPointerException();
        }
        else if (off < 0 || off > b.length || len < 0 || (off + len) > b.length || (off + len) < 0)
        {
            throw new IndexOutOfBoundsException();
        }
        else if (len == 0)
        {
            return 0;
        }
        // Check if the content was canceled
        if (cancelable.isCanceled())
        {
            return -1;
        }
        // Null means nothing copied yet, so -1 is returned only when no byte at all was read;
        // otherwise the partial count is returned.
        Integer read = null;
        while (len > 0)
        {
            if (index == bytes.length)
            {
                // Check if there are no more blocks
                if (block.getLongValue() == -1)
                {
                    return read == null ? -1 : read;
                }
                // Read a new block
                fillBuffer();
                // Check for EOF
                if (bytes.length == 0)
                {
                    return read == null ? -1 : read;
                }
            }
            // Copies as many bytes as fit, then loops to fetch the next block until len is met or
            // the content ends.
            final int copy = Math.min(bytes.length - index, len);
            System.arraycopy(bytes, index, b, off, copy);
            index += copy;
            off += copy;
            len -= copy;
            read = (read == null ? copy : (read + copy));
        }
        return read;
    }

    /**
     * @see InputStream#close()
     */
    public void close()
    {
        // Close only marks the stream as ended; the rest of the current buffer can still be read.
        block.setLongValue(-1);
    }

    /**
     * Fills the buffer with the next block.
     * 
     * @throws IOException
     */
    void fillBuffer() throws IOException
    {
        try
        {
            index = 0;
            // fetchBytes receives the holder and moves the block position forward for the next
            // call.
            bytes = proxyConnection.fetchBytes(contentId, block);
        }
        catch (Exception e)
        {
            // Only the message is kept; the cause is dropped.
            throw new IOException(e.getMessage());
        }
    }
}
