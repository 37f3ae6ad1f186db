package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.Memptr;

/**
 * The parameters of one procedure call, numbered from 1, each with a value, a mode (1 input,
 * 2 output, 3 input-output) and a data type. After the call it holds the output values and the
 * procedure's return value.
 */
public class ParameterSet
{
  public static final int INPUT        = 1;
  public static final int OUTPUT       = 2;
  public static final int INPUT_OUTPUT = 3;

  /** Data types of the parameters. */
  public static final int CHARACTER = 1;
  public static final int LONGCHAR  = 39;
  public static final int INT64     = 64;
  public static final int MEMPTR    = 80;

  private final Object[] values;
  private final int[]    modes;
  private final int[]    types;
  private Object         returnValue;
  private boolean        allowWidening;

  public ParameterSet(int numParams)
  {
    values = new Object[numParams];
    modes  = new int[numParams];
    types  = new int[numParams];
  }

  public void setStringParameter(int pos, String value, int mode)
  {
    setParameter(pos, value, mode, CHARACTER, false, 0);
  }

  public void setLongcharParameter(int pos, String value, int mode)
  {
    setParameter(pos, value, mode, LONGCHAR, false, 0);
  }

  public void setInt64Parameter(int pos, long value, int mode)
  {
    setParameter(pos, Long.valueOf(value), mode, INT64, false, 0);
  }

  public void setMemptrParameter(int pos, Memptr value, int mode)
  {
    setParameter(pos, value, mode, MEMPTR, false, 0);
  }

  /**
   * @param isExtent   Whether the parameter is an array; arrays are not sent by this runtime.
   * @param extentSize The size of an array parameter.
   */
  public void setParameter(int pos, Object value, int mode, int type, boolean isExtent, int extentSize)
  {
    values[pos - 1] = value;
    modes[pos - 1]  = mode;
    types[pos - 1]  = type;
  }

  public Object getOutputParameter(int pos)
  {
    return values[pos - 1];
  }

  public Object getProcedureReturnValue()
  {
    return returnValue;
  }

  public void setAllowWidening(boolean allowWidening)
  {
    this.allowWidening = allowWidening;
  }

  public int getNumParams()
  {
    return values.length;
  }

  public boolean isResultSet(int pos)
  {
    return false;
  }

  public boolean isOutput(int pos)
  {
    return modes[pos - 1] == OUTPUT || modes[pos - 1] == INPUT_OUTPUT;
  }

  /**
   * @return The parameters as sent to the AppServer: for each its mode, type and value, an
   *         output-only parameter without its value.
   */
  Object[] toMessage()
  {
    Object[] list = new Object[values.length];
    for (int i = 0; i < values.length; i++)
    {
      Object value = modes[i] == OUTPUT ? null : values[i];
      if (value instanceof Memptr)
        value = ((Memptr) value).getBytes();
      list[i] = new Object[] { Integer.valueOf(modes[i]), Integer.valueOf(types[i]), value };
    }
    return list;
  }

  /**
   * Takes the output values and the return value from the AppServer's reply.
   */
  void fromMessage(Object[] outputs, Object returnValue)
  {
    for (int i = 0; i < values.length && i < outputs.length; i++)
    {
      if (isOutput(i + 1))
        values[i] = types[i] == MEMPTR && outputs[i] != null ? new Memptr((byte[]) outputs[i]) : outputs[i];
    }
    this.returnValue = returnValue;
  }
}
