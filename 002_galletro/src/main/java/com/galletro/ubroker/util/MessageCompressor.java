package com.galletro.ubroker.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Provides support for compressing and uncompressing buffers of data in memory
 */

public class MessageCompressor {


  /**
   * Compress a chunk of byte array. 
   * 
   * @param inputBytes the input buffer
   * @param offset     starting offset of data
   * @param length     length of data.
   * @param compressLevel  the Deflater compression level
   * 
   */
  public static byte[] compressBytes(byte [] inputBytes, int offset, int length, int compressLevel) throws java.io.IOException {
    
    // The input length is only an initial capacity hint, and the buffer grows if the output is
    // larger.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
      
    // compressLevel must be a valid Deflater level (0 to 9, or -1 for the default), or the
    // Deflater constructor throws.
    Deflater deflater = new Deflater(compressLevel);
    DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater );
    try {
      
    dos.write(inputBytes, offset,length);
      
    // finish writes the remaining deflate data and trailer. Without it, toByteArray would return
    // an incomplete stream.
    dos.finish();
    dos.close();
    } finally {
      deflater.end();
    }
      
    return baos.toByteArray();
      
  }
      
  /** 
    * UnCompress a chunk of byte array. 
    * 
    * @param inputBytes the input buffer
    * @param offset     starting offset of data
    * @param length     length of data.
    */
  public static byte[] unCompressBytes(byte [] inputBytes, int offset, int length) throws java.io.IOException {
      
    ByteArrayInputStream bais = new ByteArrayInputStream(inputBytes, offset, length);
      
    InflaterInputStream iis = new InflaterInputStream(bais);
      
    // Inflated data is usually larger than the input, so this capacity is only a starting size.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
      
    // Corrupt or non-zlib input makes the read throw a ZipException, which is an IOException.
    try {
      copyStream(iis, baos );
    } finally {
      iis.close();
    }
      
    return baos.toByteArray();
      
  }
    
  static void copyStream(InputStream in,OutputStream out) throws IOException{
    byte [] buff = new byte[2000];
    int count;

    // The loop stops at the first read returning 0 or less, not only at end of stream (-1).
    while( (count = in.read( buff, 0, buff.length )) > 0 ) {
      out.write(buff, 0, count);
    }
    out.flush();
  }

}
