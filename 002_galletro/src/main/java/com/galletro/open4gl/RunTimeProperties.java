package com.galletro.open4gl;

import com.galletro.common.ehnlog.IAppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the client runtime shared by every connection of this process.
 */
public class RunTimeProperties
{
  /** The version of the dynamic API that generated proxies are checked against. */
  private static final int DYNAMIC_API_VERSION = 5;

  /** The log of the runtime; null logs nothing. */
  public static IAppLogger tracer = null;

  private static final Map<String, Object> properties = new HashMap<String, Object>();

  public static int getDynamicApiVersion()
  {
    return DYNAMIC_API_VERSION;
  }

  public static synchronized void setIntProperty(String name, int value)
  {
    properties.put(name, Integer.valueOf(value));
  }

  public static synchronized int getIntProperty(String name, int defaultValue)
  {
    Object value = properties.get(name);
    return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
  }

  /**
   * A request made while the AppServer is busy waits for it instead of failing.
   */
  public static void setWaitIfBusy()
  {
    setIntProperty("PROGRESS.Session.waitIfBusy", 1);
  }
}
