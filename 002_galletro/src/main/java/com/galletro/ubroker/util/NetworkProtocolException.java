package com.galletro.ubroker.util;

import java.util.Arrays;

/**
 * Failure of a network protocol client. The code picks the message of the protocol's message
 * table; no table text is held, so the message is the code and its arguments.
 */
public class NetworkProtocolException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NetworkProtocolException(long code, String protocolName, String detail)
    {
        this(code, new Object[] { protocolName, detail });
    }

    public NetworkProtocolException(long code, Object[] args)
    {
        super(code + " " + Arrays.toString(args));
    }
}
