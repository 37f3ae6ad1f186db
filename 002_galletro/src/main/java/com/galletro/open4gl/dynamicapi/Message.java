/*
 * Turns a list of values into bytes on a data stream and back: write sends the varargs array and
 * flushes, read rebuilds it as an Object array. Each list is an int count followed, for each
 * value, by a one-byte tag and that value's data. Strings (as UTF-8) and byte arrays carry an int
 * length before their bytes, and nested arrays recurse as lists.
 */
package com.galletro.open4gl.dynamicapi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One message of the conversation between a session and the AppServer: a list of typed values
 * (null, String, Long, Integer, byte[] and nested lists), written as a count followed by each
 * value's type tag and data.
 */
public final class Message
{
  /**
   * The tag numbers must match on both ends; a new value type needs a case in both writeList and
   * readList.
   */
  private static final int NULL    = 0;
  private static final int STRING  = 1;
  private static final int LONG    = 2;
  private static final int INTEGER = 3;
  private static final int BYTES   = 4;
  private static final int LIST    = 5;

  private Message()
  {
  }

  public static void write(DataOutputStream out, Object... values) throws IOException
  {
    writeList(out, values);
    // Without the flush, a request could stay in a buffered stream while the caller blocks reading
    // the reply.
    out.flush();
  }

  public static Object[] read(DataInputStream in) throws IOException
  {
    return readList(in);
  }

  private static void writeList(DataOutputStream out, Object[] values) throws IOException
  {
    // For example, write(out, "OK", 7) gives count 2, then tag 1, length 2 and the bytes of "OK",
    // then tag 3 and the four bytes of 7.
    out.writeInt(values.length);
    for (Object value : values)
    {
      // Null is sent as its tag alone, and the reader leaves that slot null.
      if (value == null)
        out.writeByte(NULL);
      else if (value instanceof String)
      {
        out.writeByte(STRING);
        writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
      }
      else if (value instanceof Long)
      {
        out.writeByte(LONG);
        out.writeLong((Long) value);
      }
      else if (value instanceof Integer)
      {
        out.writeByte(INTEGER);
        out.writeInt((Integer) value);
      }
      else if (value instanceof byte[])
      {
        out.writeByte(BYTES);
        writeBytes(out, (byte[]) value);
      }
      else if (value instanceof Object[])
      {
        out.writeByte(LIST);
        writeList(out, (Object[]) value);
      }
      else
        throw new IOException("Value of type " + value.getClass().getName() + " can't be sent");
    }
  }

  private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException
  {
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  private static Object[] readList(DataInputStream in) throws IOException
  {
    Object[] values = new Object[in.readInt()];
    for (int i = 0; i < values.length; i++)
    {
      // An unknown tag makes the read fail at the default case instead of misreading the bytes
      // that follow.
      int tag = in.readUnsignedByte();
      switch (tag)
      {
        case NULL:
          break;
        case STRING:
          values[i] = new String(readBytes(in), StandardCharsets.UTF_8);
          break;
        case LONG:
          values[i] = Long.valueOf(in.readLong());
          break;
        case INTEGER:
          values[i] = Integer.valueOf(in.readInt());
          break;
        case BYTES:
          values[i] = readBytes(in);
          break;
        case LIST:
          values[i] = readList(in);
          break;
        default:
          throw new IOException("Unknown value type " + tag);
      }
    }
    return values;
  }

  private static byte[] readBytes(DataInputStream in) throws IOException
  {
    byte[] bytes = new byte[in.readInt()];
    // readFully waits for every byte and throws EOFException if the stream ends first.
    in.readFully(bytes);
    return bytes;
  }
}
