/*
 * Declares the credentials preferences as static instances that each register themselves in ALL
 * when constructed. They are bound to the core plugin and use OVERRIDE as their override
 * preference.
 */
package com.evrono.scm.eclipse.credentials;

import com.evrono.scm.eclipse.CorePlugin;
import com.evrono.scm.eclipse.preference.PluginPreference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Plugin;

/**
 * Defines an enumeration of all preferences
 */
public class CredentialsPreference extends PluginPreference
{
    /**
     * Must be declared before the instances below, because static fields initialise in order and
     * each constructor adds to this list. A later declaration would still be null when they run.
     */
    public static final List<CredentialsPreference> ALL = new ArrayList<CredentialsPreference>();

    public static final CredentialsPreference OVERRIDE = new CredentialsPreference("Override");

    public static final CredentialsPreference SSL_DIR = new CredentialsPreference("ssl.Directory");

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.preference.PluginPreference#PluginPreference(java
     * .lang.String)
     */
    protected CredentialsPreference(String localName)
    {
        // Single-name instances are never dialog preferences.
        this(false, localName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.preference.PluginPreference#PluginPreference(boolean
     * , java.lang.String)
     */
    protected CredentialsPreference(boolean isDialogPreference, String localName)
    {
        super(isDialogPreference, localName);
        ALL.add(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.preference.PluginPreference#getPlugin()
     */
    @Override
    protected Plugin getPlugin()
    {
        return CorePlugin.getInstance();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.preference.PluginPreference#getOverride()
     */
    @Override
    protected PluginPreference getOverride()
    {
        // Every credentials preference, OVERRIDE included, reports OVERRIDE as its override.
        return OVERRIDE;
    }
}
