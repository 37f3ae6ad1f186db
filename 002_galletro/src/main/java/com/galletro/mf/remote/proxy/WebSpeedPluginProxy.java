package com.galletro.mf.remote.proxy;

import com.galletro.mf.remote.IWebSpeedRemote;
import com.galletro.ubroker.tools.UBGuiPlugin;

/**
 * Proxy for the WebSpeed broker plugin; apart from the search prefixes and server type it inherits
 * all behaviour from UBrokerPluginProxy.
 */
public class WebSpeedPluginProxy extends UBrokerPluginProxy
                                 implements IWebSpeedRemote
{
  public final static String WS_PROP_PREFIX   = "TBD";
  public final static String WS_METRIC_PREFIX = "webspeed.metric.vst.";

  public WebSpeedPluginProxy(UBGuiPlugin ubGuiPlugin)
  {
    super(ubGuiPlugin);
  }

  /** 
   * Initialize this UBGuiPlugin Proxy.
   */
  protected void init()
  {
    super.init();

    // Runs after super.init(), so this value overrides whatever the base initialisation assigned.
    serverType = 1;
  }


  /** 
   * Initialize Broker configuration property and metric search prefix.
   */
  protected void initSearchPrefix()
  {
    // Sets both prefixes that the base class uses when searching broker properties and metrics.
    m_propertySearchPrefix = WS_PROP_PREFIX;
    m_metricSearchPrefix   = WS_METRIC_PREFIX;
  }


  // IWebSpeedRemote Methods

  /**
   * Create a WebSpeed broker instance.
   *
   * @param parms  String Array containing parameters for broker
   *               instance creation
   *
   * @return Boolean value indicating success/failure of
   *         instance creation command
   */
  public Boolean createInstance(String[] parms)
  {
    boolean retObj = false;

    // Looks up the WebSpeed plugin on each call instead of using the plugin passed to the
    // constructor; when none is available the result is false.
    UBGuiPlugin ubGuiPlugin = UBGuiPlugin.getWebSpeedPlugin();

    if ( ubGuiPlugin != null ) {
      retObj = ubGuiPlugin.createInstance(parms);
    }

    return new Boolean(retObj);
  }


  /**
   * Delete a WebSpeed broker instance.
   *
   * @param name  name of the broker instance to delete
   *
   * @return Boolean value indicating success/failure of
   *         instance deletion command
   */
  public Boolean deleteInstance(String name)
  {
    boolean retObj = false;

    // With no WebSpeed plugin available nothing is deleted and false is returned.
    UBGuiPlugin ubGuiPlugin = UBGuiPlugin.getWebSpeedPlugin();

    if ( ubGuiPlugin != null ) {
      retObj = ubGuiPlugin.deleteInstance(name);
    }

    return new Boolean(retObj);
  }
}
