/*
 * Base for proxies over an IServerPlugin that serve the IPropertyRemote calls; the constructor
 * only passes the plugin up.
 */
package com.galletro.mf.remote.proxy;

import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.mf.remote.IPropertyRemote;

public abstract class PropertyPluginProxy extends AbstractPluginProxy implements IPropertyRemote {

  public PropertyPluginProxy(IServerPlugin plugin) {
    super(plugin);
  }

}
