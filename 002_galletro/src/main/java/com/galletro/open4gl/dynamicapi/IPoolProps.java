package com.galletro.open4gl.dynamicapi;

/**
 * The settings of a connection to an AppServer, from which its session pool is made.
 */
public interface IPoolProps
{
  /** The version of this client runtime, sent to the AppServer when a session opens. */
  public static final int _DEFAULT_LOCAL_MAJOR_VERSION = 11;
  public static final int _DEFAULT_LOCAL_MINOR_VERSION = 3;
  public static final int _DEFAULT_LOCAL_MAINT_VERSION = 0;

  public Object getProperty(String key);

  public String getStringProperty(String key);

  public int getIntProperty(String key);
}
