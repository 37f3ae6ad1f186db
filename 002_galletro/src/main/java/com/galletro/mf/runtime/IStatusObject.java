/*
 * Describes a managed component's display name, state text and lifecycle flags, letting status
 * views query which phase it is in.
 */
package com.galletro.mf.runtime;

public interface IStatusObject
{
  public String  displayName();
  public String  stateDescriptor();

  public boolean isStartable();
  public boolean isStoppable();
  public boolean isIdle();
  public boolean isStarting();
  public boolean isInitializing();
  public boolean isRunning();
  public boolean isShuttingDown();
}
