package com.galletro.common.tlvstreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a buffer of tag/type/length items held wholly in memory. Each item has an 8-byte header:
 * one big-endian int holding the data type in its high 16 bits and the tag in its low 16 bits,
 * then one big-endian int holding the data length. The data bytes follow the header. The whole
 * buffer has to be supplied through fromByteArray or readFrom, and then ended with a zero-length
 * array, before any item can be read.
 */
public class TLVBufferInputStream extends InputStream 
    implements ITLVBufferInputStream, TLVBufferItemType
{

//--------------------------------------------------------------------------
//---  Class Constructors
//--------------------------------------------------------------------------
    public TLVBufferInputStream()
    {
        // Empty Buffer input stream
        //
        m_BufferBAIS = new ByteArrayInputStream(m_RawBuffer);
        // Until a final write arrives, the readers work on an empty array, so no item is loaded
        // and every length and count is zero.
        m_BufferDIS  = new DataInputStream(m_BufferBAIS);
    }

//--------------------------------------------------------------------------
//---  Class Internal  Constants
//--------------------------------------------------------------------------
protected static final String FACILITY_NAME = "TLVBufferInputStream";

//--------------------------------------------------------------------------
//---  Class Internal Data 
//--------------------------------------------------------------------------
protected ByteArrayOutputStream   m_BufferBytes = new ByteArrayOutputStream();
/**
 * Replaced by the assembled bytes on the final write. An empty array is kept here so the stream
 * can be built before any data is loaded.
 */
protected byte[]                  m_RawBuffer   = new byte[0];
protected int                     m_BufferLength = 0;     // Total Buffer Length
protected int                     m_ItemCount = 0;        // Total Items in buffer
protected ByteArrayInputStream    m_BufferBAIS  = null;
protected DataInputStream         m_BufferDIS   = null;

// Stream incremental read support
protected int             m_ChunkCount    = 0;        // Incremental Buffer write count

// Mark Management
protected int             m_ItemMark      = 0;        // Item index at mark point
/**
 * Starts at Integer.MAX_VALUE, so adding a positive limit in mark() overflows to a negative value.
 * Nothing in this class reads the limit, so reset() never checks it.
 */
protected int             m_MarkLimit     = 0x7FFFFFFF;   // Item index after mark is invalidated
protected int             m_ItemIndex     = 0;        // Current Item index in buffer

// Current buffer item definition
protected boolean         m_DataValueRead = false;    // Current Item value returned
/**
 * Counts the bytes already taken from the current item by the read methods. nextItem and
 * checkItem use it to skip the rest of a partly read item.
 */
protected int             m_ByteReadPos   = 0;        // Byte read position for this item
protected int             m_CurItemDType  = 0;        // Data type for current buffer item
protected int             m_CurItemTag    = 0;        // Tag for current buffer item 
protected int             m_CurItemLength = 0;        // Length for current buffer item 

//--------------------------------------------------------------------------
//--  Class Method Definitions
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
//    Buffer Stream public Methods
//--------------------------------------------------------------------------
/**
* Returns the total length of the buffer. 
*
* @return           Integer length of buffer
*/
public int length()         {   return m_BufferLength;  }

/**
* Return number of items in buffer
* 
* @return the number of items in buffer
*/
public int itemCount()      {   return m_ItemCount;     }

/**
* Returns the length in bytes for the current Buffer Item
* 
* @return the length in bytes of the current item that is not 
* necessarily related to the item's data type
*/
public int itemLength()     {   return m_CurItemLength; }

/**
* Returns the current buffer item user tag value
* 
* @return the current buffer item user tag value
*/
public int itemTag()        {   return m_CurItemTag;    }

/**
* Returns the current buffer item type. The item type infers the data
* type
* 
* @return the current buffer item type. The item type infers the data
* type
*/
public int itemDataType()   {   return m_CurItemDType;  }

//--------------------------------------------------------------------------
//    TLVBufferInputStream interface methods
//--------------------------------------------------------------------------
// close
//--------------
/**
*   Closes this input stream. Nothing is released.
*/
public void close() throws IOException
{
}

// Mark support, availalbe, reset and skip functions
//------------------------------------------------------
/*
* Returns the number of buffer items that can be read from this 
* input stream.
* 
* @return the number of buffer items that can be read from this 
* input stream.
*/
public int available() throws IOException
    {   return m_ItemCount - m_ItemIndex;   }

/**
* Marks the current position in this input stream. 
* 
* @param readAheadLimit the maximum limit of items that can be read
*/
public void mark(int readAheadLimit)
{   
    // A negative limit is ignored and leaves the previous mark in place. The mark records an item
    // index, not a byte position.
    if( 0 <= readAheadLimit ) {
        m_MarkLimit += readAheadLimit; 
        m_ItemMark  = m_ItemIndex;
    }       
}

/**
* Tests if this input stream supports the mark and reset methods.
*/
public boolean markSupported()
    {   return true;            }

/**
* Repositions this stream to the position at the time the mark method
* was last called on this input stream.
*/
public void reset() throws IOException
{   
    // Reset rewinds to the start of the buffer and then walks forward again. The cost grows with
    // the mark index, because every item up to the mark is reloaded.
    m_ItemIndex  = 0;   // First buffer item
    m_CurItemLength = 0;    // No item data to skip before the first header
    m_ByteReadPos   = 0;

    try {
        //------------------------------------------------------------------
        // Reset the BufferInputStream to the beginning of the buffer
        //------------------------------------------------------------------
        m_BufferBAIS.reset();
        // The mark limit is one more than the buffer length, so the start-of-buffer mark is never
        // invalidated by reading.
        m_BufferBAIS.mark(m_BufferLength + 1);

        //------------------------------------------------------------------
        // Move the stream index to the mark position
        //------------------------------------------------------------------
        while( m_ItemIndex < m_ItemMark && nextItem() ) {
            // Each nextItem call loads and counts one item, so this loop steps from the start of
            // the buffer up to the marked item.
        }   

    } catch (TLVException e) {
        // Only the message is carried over into the IOException; the original exception is not
        // attached as the cause.
        throw new IOException(e.getMessage());
    }
}

/**
 * Rewinds to the first item and clears the mark. Unlike reset(), it does not return to the marked
 * item.
 */
public void refresh() throws TLVException
{   
    loadFirstItem(); 
}

/**
* Skips over and discards n buffer items from this input stream.
*/
public long skip(long n) throws IOException
{   
    long    skipped = 0L;

    // Adjust skip index to less items if necessary
    //
    long    skipIndex = available();
    // The count is capped at available(). If n is zero or negative, nothing is skipped and 0 is
    // returned.
    if( n < skipIndex )
        skipIndex = n;

    for( int k = 0 ; k < skipIndex ; k++ ) {

        // Load each next item as requested
        try {
            // An item is counted only when nextItem actually loads it, so the return value can be
            // less than the requested count.
            if( nextItem() )
                skipped++;

        } catch (TLVException e) {
           throw new IOException(e.getMessage());
        }
    }

    return skipped;
}

/****************
 *
 * finds first item in the buffer that has a matching TAG
 * field
 * @param tag seeked tag value
 * @return offset of the item, i.e. number of bytes to skip 
 * until we are on the item
 *
 ****************/
public int findFirstItem(int tag) throws TLVException
{
     // The offset is the byte count from the start of the buffer to the matching item's header.
     // Each skipped item adds its header size plus its data length; for example, skipping items of
     // length 4 and 2 gives 8+4+8+2 = 22.
     int offset 	= 0;
     boolean result 	= true;
     // reset to first item
     //
     loadFirstItem();
    
     // Loop through the list until we find the item 
     // or none left
     //
     for( ; ; ) {

           // The search starts again from the first item and leaves the stream positioned on the
           // matching item.
           if( itemTag() == tag )
                 break;            
              
           offset += itemLength() + TLVItem_HeaderSize;
           result = nextItem();
           
           if( result == false )
                 break;
     }
    
     // If the tag is not found, the search ends with an exception instead of a sentinel value, and
     // the stream is left on the last item.
     if( result == false )
           throw new TLVException(ITLVException.TLVERROR_EOB,
                FACILITY_NAME,
                "End of buffer");
    
     return offset;
}

//--------------------------------------------------------------------------
//  java.io.InputStream methods
//--------------------------------------------------------------------------
/****************
 *
 * method read(byte[]) reads the buffer item data for the 
 * current buffer item into the given byte array
 *
 ****************/
public int read(byte[] rdata) throws IOException
{
    // Reads as much of the current item's remaining data as rdata holds.
    return read(rdata, 0, rdata.length);
}

/**
* Reads up to length bytes of the current item data into rdata, starting 
* at offset, and advances to the next buffer item once the item data is read. 
*/
public int read(
    byte[]  rdata, 
    int     offset, 
    int     length ) throws IOException
{
    // implemented for java.io.InputStream
    int		bytesRead = 0; 
    // Up to length bytes of what is left of the item's data are read into rdata at offset, and
    // the number read is returned. The next item is loaded once the item's data is all read.
    if( m_ByteReadPos < m_CurItemLength )
    {
        // Read the Buffer Data; -1 once the last item's data has been read
        bytesRead = m_BufferDIS.read(rdata, offset, Math.min(length, m_CurItemLength - m_ByteReadPos));
        m_ByteReadPos += Math.max(0, bytesRead);

        try {
            if( m_ByteReadPos == m_CurItemLength )
                loadItem();
        } catch( TLVException e ) {
            throw new IOException(e.getMessage());
        }
    }
    else
    {
	bytesRead = -1;
    }

    return bytesRead;
}

/**
* Reads the next byte of data of the current item. The value byte 
* is returned as an int in the range 0 to 255. If no byte is 
* available because the end of the item has been reached, the 
* value -1 is returned.
*/
public int read() throws IOException
{   
    int  iData;

    // This reads bytes only within the current item; at the item's end it returns -1 and does not
    // move on to the next item.
    if(m_ByteReadPos < m_CurItemLength) {
        iData = m_BufferDIS.read();
        m_ByteReadPos++;
    }
    else {
        iData = -1;
    }

    return iData;
   
}

//--------------------------------------------------------------------------
//  Buffer From Methods
//--------------------------------------------------------------------------
//--------------
// fromByteArray ( void )
//--------------
/**
* Writes the final (zero length) chunk to end the buffer load to 
* buffer stream. The implementation of an 'empty' byte array as the 
* end of buffer indicator does conflict with an actual buffer item 
* that indeed is a byte array of definite value zero length.
*/
public void fromByteArrayFinalWrite() throws TLVException
{
    // A zero-length array is what marks the end of the input, so an item-free chunk cannot be
    // loaded through fromByteArray.
    fromByteArray(new byte[0]);
}

//--------------
// fromByteArray ( byte[] )
//--------------
/**
* Writes the input byte array onto the buffer input stream 
* contiguously. 
* The end of buffer is reached when a zero length byte 
* array is provided; a null array is rejected.
*/
public void fromByteArray(byte[] buffer) throws TLVException
{
    if( null == buffer ) {
        throw new TLVException (
            ITLVException.TLVERROR_PARAMETER_ERROR,
            FACILITY_NAME,
            "Invalid null input parameter (fromByteArray)");
    }

    // The end marker turns the accumulated chunks into a single array, counts the items, and loads
    // the first one. Once m_BufferBytes is set to null, any later non-empty chunk will throw
    // NullPointerException.
    if( 0 == buffer.length ) {
    
        // Zero length indicates end of buffer, init buffer storage
        //
        m_RawBuffer     = m_BufferBytes.toByteArray();
        m_BufferLength  = m_RawBuffer.length;
        m_BufferBytes   = null;
        m_BufferBAIS    = new ByteArrayInputStream(m_RawBuffer);
        m_BufferDIS     = new DataInputStream(m_BufferBAIS);
        // Marks position 0 so that countItems, reset and loadFirstItem can rewind to the start.
        m_BufferBAIS.mark(m_BufferLength+1); // Mark beginning of buffer

        // Count Buffer Items
        m_ItemCount = countItems();

        // Load the first item into the stream
        loadItem();
    }
    else {   

        // Buffering the items incrementally to support stream reading
        //------------------------------------------------------------------
        if( 0 == m_ChunkCount ) {
    
            // Initialize Buffer storage
            // No reference to buffer, allow garbage collection
            //
            m_RawBuffer     = null;
            // On the first chunk, the previous readers are dropped. Until the final write, the
            // stream cannot be read.
            m_BufferBAIS    = null;
            m_BufferDIS     = null;
        }else 
            m_ChunkCount++;

        // Buffer each chunk for internal separtion and management 
        //
        m_BufferBytes.write(buffer, 0, buffer.length);
    }
}

//--------------
// readFrom 
//  stream     Java InputStream
//--------------
/**
* Reads the current contents of the provided stream 
* contiguously onto the buffer input stream 
*/
public void readFrom(java.io.InputStream inStream) throws TLVException
{
    if( null == inStream ) {
        throw new TLVException (
            ITLVException.TLVERROR_PARAMETER_ERROR,
            FACILITY_NAME,
            "Invalid null input parameter (readFrom)");
    }

    // Reads only what available() reports at this moment. If that is zero, the buffer is ended, so
    // an input stream that is slow to deliver can end up truncated.
    int bytesAvailable = 0;
    try {
        bytesAvailable = inStream.available();
    } catch( IOException e ) {
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error in obtaining remaining buffer size", e); 
    }
     
    if( 0 == bytesAvailable ) {
        fromByteArrayFinalWrite();
        return;
    }

    try {
        byte[]  inBuffer = new byte[bytesAvailable];

        // The return value of read is ignored. If fewer bytes arrive than requested, the rest of
        // the array stays zeroed and is buffered as data anyway.
        inStream.read(inBuffer);    // fromByteArray will buffer raw bytes in chunks
        fromByteArray(inBuffer);

        inBuffer = null;
    } catch(IOException e) {
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading input buffer ", e);  
    }
    return;
}

//--------------------------------------------------------------------------
//    Buffer Utility methods
//--------------------------------------------------------------------------

//----------------
// readByteItem ( void )
//----------------
/**
* Reads the byte value from the current buffer item if its data type is byte and 
* advances to the next buffer Item.
*/
public byte readByteItem() throws TLVException
{   
    // If the current item is anonymous or empty, 0 is returned without reading any data, but the
    // stream still moves to the next item.
    byte bData = 0;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_Byte, true)) {

            bData = m_BufferDIS.readByte();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading byte from a buffer item",e);
    }

    return bData;
}

//----------------
// readShortItem ( void )
//----------------
/**
* Reads the short value from the current buffer item if its data type is 
* short and advances to the next buffer Item.
*/
public short readShortItem() throws TLVException
{   
    short sData = 0;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_Short, true)) {

            sData = m_BufferDIS.readShort();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading Short from a buffer item",e);
    }

    return sData;
}

//----------------
// readIntItem ( void )
//----------------
/**
* Reads the int value from the current buffer item if its data type is int and 
* advances to the next buffer Item.
*/
public int readIntItem() throws TLVException
{   
    int     iData = 0;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_Int, true)) {

            iData = m_BufferDIS.readInt();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading Int from a buffer item",e);
    }

    return iData;
}

//----------------
// readLongItem ( void )
//----------------
/**
* Reads the long value from the current buffer item if its data type is 
* long and advances to the next buffer Item.
*/
public int readLongItem() throws TLVException
{   
    int     iData = 0;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_Long, true)) {

            // This reads a 4-byte int, which matches TLVItem_DTypeLongSize of 4.
            iData = m_BufferDIS.readInt();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading Long from a buffer item",e);
    }

    return iData;
}

//----------------
// readULongItem ( void )
//----------------
/**
* Reads the unsigned long value from the current buffer item if its data 
* type is unsigned long and advances to the next buffer Item.
*/
public int readULongItem() throws TLVException
{   
    int   iData = 0;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_ULong, true)) {

            iData = m_BufferDIS.readInt();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading ULong from a buffer item",e);
    }

    return iData;
}

//----------------
// readLong64Item ( void )
//----------------
/**
* Reads the long64 value from the current buffer item if its data 
* type is long number and advances to the next buffer Item.
*/
public long readLong64Item() throws TLVException
{   
    long   lData = 0;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_Long64, true)) {

            lData = m_BufferDIS.readLong();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading Long64 from a buffer item",e);
    }

    return lData;
}

//----------------
// readULong64Item ( void )
//----------------
/**
* Reads the unsigned long64 value from the current buffer item if its data 
* type is unsigned long64 number and advances to the next buffer Item.
*/
public long readULong64Item() throws TLVException
{   
    long   lData = 0;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_ULong64, true)) {

            lData = m_BufferDIS.readLong();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading ULong64 from a buffer item",e);
    }

    return lData;
}

//----------------------
// readBoolItem ( void )
//----------------------
/**
* Reads the boolean value from the current buffer item if its data 
* type is boolean and advances to the next buffer Item.
*/
public boolean readBoolItem() throws TLVException
{   
    boolean bool = false;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_Boolean, true)) {

            bool = 0 != m_BufferDIS.readByte();
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading Boolean from a buffer item",e);
    }

    return bool;
}

//----------------------
// readStringItem ( void )
//----------------------
/**
* Reads a string value from the current buffer item if its data 
* type is a string value and advances to the next buffer Item. The 
* actual string data type is automatically detected.
*/
public String readStringItem() throws TLVException
{   
    byte[]      buffer;
    String      sString = null;

    //------------------------------------------------------------------
    // Load next buffer item if this value has started to be read
    //------------------------------------------------------------------
    if(0 < m_ByteReadPos) {
        // If read() has already consumed part of this item, the rest of it is dropped and the next
        // item is read instead.
        if( !nextItem() ) {
            throw new TLVException (
                ITLVException.TLVERROR_EOB,
                FACILITY_NAME,
                "End of buffer");
        }
    }

    try {

        if( 0 < m_CurItemLength ) 
        {
            switch( m_CurItemDType ) {
                case TLVItemDType_Null:
                break;

                // Unlike the numeric readers, this switch does not go through checkItem. Any
                // string type is accepted, and an empty anonymous item gives null.
                case TLVItemDType_UTF32String:
                { 
                    buffer = new byte[m_CurItemLength];
                    m_BufferDIS.readFully(buffer, 0, buffer.length);
                    sString = new String(buffer,"UTF-32LE");
                }
                break;
    
                case TLVItemDType_UTF16String:
                { 
                    // The input buffer data specifies LittleEndian form 
                    // explicitly. No need to prepend a BOM
                    buffer = new byte[m_CurItemLength];
                    m_BufferDIS.readFully(buffer, 0, buffer.length);
                    sString = new String(buffer,"UTF-16LE");
                }
                break;
    
                case TLVItemDType_UTF8String:
                {  
                    buffer = new byte[m_CurItemLength];
                    m_BufferDIS.readFully(buffer, 0, buffer.length);
                    sString = new String(buffer,"UTF-8");
                }
                break;
    
                case TLVItemDType_CString:
                {   
                    buffer = new byte[m_CurItemLength];
                    int len = buffer.length;
                    m_BufferDIS.readFully(buffer, 0, len);
                    // Removes one trailing NUL terminator if there is one. The length is at least
                    // 1 here because of the positive-length check above.
                    if( 0 == buffer[len - 1] )  len--;
                    sString = new String(buffer, 0, len, "ASCII");
                }                                                            
                break;
    
                default:
                {
                    // A non-string type with data throws, and the stream stays on that item.
                    throw new TLVException(
                        ITLVException.TLVERROR_WRONG_DATA_TYPE,
                        FACILITY_NAME,
                        "Requesting item data of the incorrect type");
                }
            } // end of switch
        }
        else if( m_CurItemDType != TLVItemT_Anonymous ) {
            sString = "";
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading double from a buffer item",e);
    }

    return sString;
}

//----------------------
// readTLVBufferItem ( void )
//----------------------
/**
* Reads a TLV Buffer value from the current buffer Item if its data 
* type is a TLV Buffer and advances to the next buffer Item.
*/
public ITLVBufferInputStream readTLVBufferItem() throws TLVException
{
    ITLVBufferInputStream   tlvBuffer = null;
    byte[]                  buffer;

    try {
        //----------------------------------------------------------------------
        // Retrieve current value only if correct type.
        //----------------------------------------------------------------------
        if(checkItem(TLVItemDType_TLVBuffer, true)) {

            buffer = new byte[m_CurItemLength];
            m_BufferDIS.readFully(buffer, 0, m_CurItemLength);
            // The item's bytes are parsed as a separate, complete buffer. A corrupt nested buffer
            // throws here, and the stream stays on the outer item.
            tlvBuffer = new TLVBufferInputStream();
            tlvBuffer.fromByteArray(buffer);
            tlvBuffer.fromByteArrayFinalWrite();
            buffer = null;
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading TLV buffer from a buffer item",e);
    }

    return tlvBuffer;
}

//----------------------
// readByteArrayItem ( void )
//----------------------
/**
* Reads a byte array value from the current buffer item if its data 
* type is a byte array and advances to next buffer Item.
*/
public byte[] readByteArrayItem() throws TLVException
{   
    byte[] bData = null;

    try{
        // A zero-length byte array returns null rather than an empty array.
        if(checkItem(TLVItemDType_ByteArray, true)) {

            bData = new byte[m_CurItemLength];
            m_BufferDIS.readFully(bData, 0, m_CurItemLength);
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading TLV buffer from a buffer item",e);
    }

    return bData;
}

//----------------------
// readOpaqueItem ( void )
//----------------------
/**
* Reads a Opaque value from the current buffer item if its data type 
* is an Opaque value and advances to next buffer Item.
*/
public byte[] readOpaqueItem() throws TLVException
{   
    byte[] bData = null;

    try{
        if(checkItem(TLVItemDType_Opaque, true)) {

            bData = new byte[m_CurItemLength];
            m_BufferDIS.readFully(bData, 0, m_CurItemLength);
        }

        //----------------------------------------------------------------------
        // Load next buffer item
        //----------------------------------------------------------------------
        loadItem();

    } catch( EOFException  e ) {

        throw new TLVException (
            ITLVException.TLVERROR_EOB,
            FACILITY_NAME,
            "End of buffer");
    
    } catch( IOException e ) {    
    
        throw new TLVException (
            -101L, 
            FACILITY_NAME,
            "Error reading TLV buffer from a buffer item",e);
    }

    return bData;
}

//----------------------
// readNullItem ( void )
//----------------------
/**
* Advances to the next buffer Item. This should be called after the 
* current buffer item has been processed and should be ignored.
*/
public void readNullItem() throws TLVException
{
    // Skips what is left of the current item's data and loads the next header.
    nextItem();
}

//--------------------------------------------------------------------------
//  Class Internal Methods
//--------------------------------------------------------------------------
  // Loads/Initializes the current Item from the buffer. 
  //    If fewer than a header's worth of bytes remain
  //      the current item values are left unchanged
  //    else if the header cannot be read - throw exception
  //
  //  At exit - current buffer item data will be available
  //            initialized for reading
  //
  protected void loadItem() throws TLVException
  {
    int  iLength;

        // If fewer than 8 bytes remain, the current item is left in place, and the caller gets no
        // signal that the buffer has ended.
        if(TLVItem_HeaderSize <= m_BufferBAIS.available() ) {
        
            try {
                //----------------------------------------------------------------
                // item tag and datatype
                //----------------------------------------------------------------
                int tagNType = m_BufferDIS.readInt();
            
                //----------------------------------------------------------------
                // 2nd 32 bits is data length
                //----------------------------------------------------------------
                iLength = m_BufferDIS.readInt();

                //----------------------------------------------------------------
                // Item data must lie within the remaining buffer bytes
                //----------------------------------------------------------------
                if( iLength < 0 || iLength > m_BufferBAIS.available() ) {
                    // A negative length, or one larger than the bytes remaining, is treated as
                    // corrupt, so a data read can never run past the buffer.
                    throw new TLVException(
                        ITLVException.TLVERROR_CORRUPT_BUFFER, 
                        FACILITY_NAME,
                        "TLV item corrupt");
                }
                
                //----------------------------------------------------------------
                // Initialize the current item data values
                //----------------------------------------------------------------
                m_CurItemTag             = tagNType & TLVItemM_ItemTag;        // Tag for Item
                // The data type keeps its high-bit position and is compared against the
                // TLVItemDType_* constants unshifted.
                m_CurItemDType             = tagNType & TLVItemM_ItemDType;    // Data type for Item
                m_CurItemLength         = iLength;
                m_DataValueRead         = false;
                m_ByteReadPos             = 0;
                // The item index goes up only when a header has actually been read.
                m_ItemIndex++;

            } catch( Exception e ) {
                throw new TLVException(
                    ITLVException.TLVERROR_CORRUPT_BUFFER, 
                    FACILITY_NAME,
                    "TLV item corrupt");
            } 
        } 
  }

//--------------------------------------------------------------------------
//    protected boolean nextItem ( void )
//--------------------------------------------------------------------------
/**
* Loads the next buffer item from the stream. Returns false if 
* unavailable; true if it could read a next item.
*/
protected boolean nextItem() 
    throws TLVException
{
    boolean bNextItem = false;
    int     streamLen = m_BufferLength;
    int     bytesRead; 

    // Don't allow a skip-over if there is no buffer or if there are no more
    // items available in the buffer. 
    if(0 < streamLen && 0 != (bytesRead = m_BufferBAIS.available())) {

        // skip over the not-necessary-read item data
        //
        int byteRead = 0;
        // If read() has consumed part of the item, only the unread rest is skipped; otherwise the
        // whole data length is skipped. This assumes the item's data bytes have not already been
        // read.
        if( 0 < m_ByteReadPos ) {
            //--------------------------------------------------------------------------
            // Skip the remaining bytes for this item
            //--------------------------------------------------------------------------
           byteRead = m_CurItemLength - m_ByteReadPos;
        } else {
            byteRead = m_CurItemLength;
        }
        try {
            m_BufferDIS.skipBytes(byteRead);
        } catch (Exception e) {
            throw new TLVException(
                    ITLVException.TLVERROR_CORRUPT_BUFFER, 
                    FACILITY_NAME,
                    "TLV Buffer is corrupt");
        }
        // Perform basic consency check of next buffer item header; the last item has none
        if(TLVItem_HeaderSize <= (bytesRead = m_BufferBAIS.available())) {

            try {
                // Loads/Initializes the next Item into the buffer and
                //  throws an exception on a corrupt item
                loadItem();  
                
                bNextItem = true;

            } catch (TLVException e) {
                throw e;            
            }
        } else if(0 < bytesRead) {
            throw new TLVException(
                ITLVException.TLVERROR_CORRUPT_BUFFER, 
                FACILITY_NAME,
                "TLV Buffer incomplete");
        }
        
            
    }
    return bNextItem;
}

//--------------------------------------------------------------------------
//    private int countItems()
//--------------------------------------------------------------------------
private int countItems() 
    throws TLVException
{
    int      byteCount;
    int      itemCount       = 0;    // Completed items in buffer at Tag/Length boundries
    int      streamLen = m_BufferLength;

    // Don't allow a buffer of length 0.
    if(0 < streamLen ) {

        // Perform basic consency check bytes required for 1 buffer item 
        if(TLVItem_HeaderSize <= streamLen) {

            try {
                //----------------------------------------------------------------
                // Set BAIS to starting position
                //----------------------------------------------------------------
                m_BufferBAIS.mark(m_BufferLength+1);

                while( 0 < m_BufferBAIS.available() ) 
                {
                    // A zero tag/type word stops the count, so an item with tag 0 and type Null
                    // ends the count early.
                    if (m_BufferDIS.readInt() == 0) {
                        break;
                    }          
                    itemCount++;

                    byteCount = m_BufferDIS.readInt();
                    m_BufferDIS.skipBytes(byteCount);
            
                }
                
                //----------------------------------------------------------------
                // Return to the position in pointed and initialized
                //----------------------------------------------------------------
                m_BufferBAIS.reset();
                // The counter rewinds to position 0 so the first item can be loaded after
                // counting.
                m_BufferBAIS.mark(m_BufferLength+1);
            } catch (Exception e) {
                throw new TLVException (ITLVException.TLVERROR_CORRUPT_BUFFER, 
                        FACILITY_NAME,
                        "Buffer is corrupt");
            }        
                    
        } else {
            // A non-empty buffer shorter than one header is rejected. An empty buffer gives a
            // count of 0.
            throw new TLVException (ITLVException.TLVERROR_CORRUPT_BUFFER, 
                    FACILITY_NAME,
                    "Buffer incomplete");
        }
    }
    return itemCount;
}

//--------------------------------------------------------------------------
//    protected boolean checkItem ( int )
//--------------------------------------------------------------------------
protected boolean checkItem(int itemType) 
    throws TLVException
{
    return checkItem(itemType, false);
}

//--------------------------------------------------------------------------
//    protected boolean checkItem ( int, boolean )
//--------------------------------------------------------------------------
/**
* Checks if the current buffer item has data type is the same as 
* the input data type. The current item is loaded but the input 
* parameter indicated if an exception should be returned if a zero 
* length item is read.
* 
*/
protected boolean checkItem(
    int     itemType, 
    boolean bAllowEmpty) throws TLVException
{
    // Returns true only for a matching type with data. A matching empty item, or an anonymous
    // item, returns false, and the caller then skips reading the value.
    boolean result = false;

    //--------------------------------------------------------------------------
    // Load next buffer item if exhausted this value
    //--------------------------------------------------------------------------
    if( 0 < m_ByteReadPos )
    {   
        // If part of the item was already consumed, the stream moves to the next item before its
        // type is checked.
        if(!nextItem()) 
            throw new TLVException(
                ITLVException.TLVERROR_EOB,
                FACILITY_NAME,
                "End of buffer");
    }

    //------------------------------------------------------------------
    // Till we deprecate byte arrays through TLV(read) a inherent
    // ambiguity exists with byte array types and end-of-buffer condition
    // so if we hit one, end of buffer and see if a bytearry
    // 
    // readByteArray returns a null pointer for byte array of zero length
    //------------------------------------------------------------------
    if(m_CurItemDType == itemType) {

        if(0 < m_CurItemLength)
            result = true;
        else if ( !bAllowEmpty )
            throw new TLVException(
                ITLVException.TLVERROR_CORRUPT_ITEM, 
                FACILITY_NAME,
                "Illegal empty Item data value");
    } 
    else if(m_CurItemDType != TLVItemT_Anonymous ) 
    {
        // Any other mismatched type throws, and the stream stays on the current item.
        throw new TLVException(
                ITLVException.TLVERROR_WRONG_DATA_TYPE,
                FACILITY_NAME,
                "Requesting item data of the incorrect type");
    }
    
    return result;
}

//--------------------------------------------------------------------------
//    protected void loadFirstItem()
//--------------------------------------------------------------------------
protected void loadFirstItem() throws TLVException
{
    // This depends on the mark being at position 0. Every place that sets the mark uses a limit
    // larger than the buffer.
    m_BufferBAIS.reset();
    // initialize the m_BufferBAIS mark and reset to position 0
    m_BufferBAIS.mark(m_BufferLength+1);
    m_ItemMark  = 0;
    m_ItemIndex = 0;       

    // Current buffer item definition
    m_DataValueRead = false;    // Current Item value returned
    m_ByteReadPos   = 0;        // Byte read position for this item
    m_CurItemDType  = 0;        // Data type for current buffer item
    m_CurItemTag    = 0;        // Tag for current buffer item 
    m_CurItemLength = 0;        // Length for current buffer item 

    loadItem();
}

}
