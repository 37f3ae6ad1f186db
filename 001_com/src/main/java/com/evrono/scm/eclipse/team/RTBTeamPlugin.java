/*
 * Plugin lifecycle for the team provider. On start it fills ProxyConfiguration's static settings
 * (credentials provider, certificate store, client version, debug directory and a new node cache)
 * that the proxy layer reads. It also listens to the SSL directory preference so the certificate
 * store stays current until stop removes the listener.
 */
package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.credentials.CredentialsPreference;
import com.evrono.scm.eclipse.credentials.CredentialsProvider;
import com.evrono.scm.eclipse.plugin.BasePlugin;
import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.server.proxy.ProxyConfiguration;
import com.evrono.scm.eclipse.team.server.proxy.ProxyNodeCache;

import org.eclipse.core.runtime.Preferences;
import org.osgi.framework.BundleContext;

/**
 * Provides the Eclipse plugin implementation for the RTB team provider.
 * 
 */
public class RTBTeamPlugin extends BasePlugin implements Preferences.IPropertyChangeListener {

    /**
     * The ID is the package name, not the class name.
     */
    public static final String ID = RTBTeamPlugin.class.getPackage().getName();

    public static RTBTeamPlugin getInstance() {
        return (RTBTeamPlugin) getInstance(RTBTeamPlugin.class);
    }

    /*
     * @see com.evrono.scm.eclipse.plugin.BasePlugin#getVersion()
     */
    @Override
    public String getVersion() {
        return PluginUtils.getVersion(this);
    }

    /*
     * @see com.evrono.scm.eclipse.plugin.BasePlugin#start(org.osgi.framework.
     * BundleContext )
     */
    @Override
    public void start(BundleContext context) throws Exception {
        // The base start must run first so that the plugin instance and its preferences are ready
        // for the reads below.
        super.start(context);
        // Registered before the certificate store value is read, so a later change to the SSL
        // directory refreshes ProxyConfiguration.
        CredentialsPreference.SSL_DIR.addPropertyChangeListener(this);
        // required for the proxy configuration
        ProxyConfiguration.CredentialsProvider = CredentialsProvider.getProvider();
        // Both preference values must be non-null, because calling toString on a null value throws
        // NullPointerException and start fails.
        ProxyConfiguration.CertificateStore = CredentialsPreference.SSL_DIR.getValue().toString();
        ProxyConfiguration.ClientVersion = RTBTeamPlugin.getInstance().getVersion();
        ProxyConfiguration.DebugDirectory = RTBTeamPreference.DEBUG_DIR.getValue().toString();
        // A new node cache is created each time start runs, replacing any previous one.
        ProxyConfiguration.NodeCache = new ProxyNodeCache();
    }

    /*
     * @see com.evrono.scm.eclipse.plugin.BasePlugin#stop(org.osgi.framework.
     * BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Saves preferences before the listener is removed.
        this.savePluginPreferences();
        CredentialsPreference.SSL_DIR.removePropertyChangeListener(this);
    }

    /*
     * @see
     * org.eclipse.core.runtime.Preferences.IPropertyChangeListener#propertyChange
     * (org.eclipse.core.runtime.Preferences.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(Preferences.PropertyChangeEvent event) {
        // Rereads the SSL directory without checking the event's key. This works because the
        // listener is registered only on SSL_DIR.
        ProxyConfiguration.CertificateStore = CredentialsPreference.SSL_DIR.getValue().toString();
    }
}
