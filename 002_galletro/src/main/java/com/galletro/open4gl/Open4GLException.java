package com.galletro.open4gl;

import java.util.Arrays;

/**
 * An error of the AppServer client runtime. A message is either a text or a message id with its
 * arguments; with no message catalogue the id and its arguments are shown. An error raised by a
 * procedure on the AppServer carries the procedure's return string.
 */
public class Open4GLException extends Exception
{
  private static final long serialVersionUID = 1L;

  private long   messageId;
  private String procReturnString;

  public Open4GLException(String message)
  {
    super(message);
  }

  public Open4GLException(long messageId, Object[] args)
  {
    super(args == null ? Long.toString(messageId) : messageId + " " + Arrays.toString(args));
    this.messageId = messageId;
  }

  /**
   * @param message          The message text.
   * @param procReturnString The return string of the procedure that failed on the AppServer.
   */
  public Open4GLException(String message, String procReturnString)
  {
    super(message);
    this.procReturnString = procReturnString;
  }

  public long getMessageId()
  {
    return messageId;
  }

  /**
   * @return The return string of the AppServer procedure that raised this error, or null.
   */
  public String getProcReturnString()
  {
    return procReturnString;
  }
}
