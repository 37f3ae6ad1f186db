package com.galletro.ubroker.tools;

/*
 * Marks the tools whose messages are looked up by id through UBToolsMsg; the ids are written out
 * where they are used.
 */
public interface IBTMsgCodes
{
}
