package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.dynamicapi.SessionPool;

/**
 * An object with a session on the AppServer. Procedures created from it run in its session.
 */
public abstract class ProObject
{
  /** The sessions of this object, shared by the procedures created from it. */
  protected SessionPool m_sessionPool;
}
