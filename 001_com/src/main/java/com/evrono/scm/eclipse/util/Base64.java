package com.evrono.scm.eclipse.util;

/**
 * Encodes bytes as Base64 text and back, on one line. Hands the work on to java.util.Base64.
 */
public class Base64
{
    /**
     * Option: use the URL and file name safe alphabet ('-' and '_' in place of '+' and '/').
     */
    public static final int URL_SAFE = 16;

    private Base64()
    {
    }

    /**
     * @param source the bytes to encode
     * @param options the options, URL_SAFE or 0
     * @return the Base64 text
     */
    public static String encodeBytes(byte[] source, int options)
    {
        java.util.Base64.Encoder encoder =
            (options & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        return encoder.encodeToString(source);
    }

    /**
     * @param source the Base64 text, encoded with the same options
     * @param options the options, URL_SAFE or 0
     * @return the decoded bytes
     */
    public static byte[] decode(String source, int options)
    {
        java.util.Base64.Decoder decoder =
            (options & URL_SAFE) != 0 ? java.util.Base64.getUrlDecoder() : java.util.Base64.getDecoder();
        return decoder.decode(source);
    }
}
