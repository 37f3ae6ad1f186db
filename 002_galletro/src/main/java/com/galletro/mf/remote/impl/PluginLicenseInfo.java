/*
 * Holds one plug-in's licence answer: its component name, whether it is licensed, and the version
 * and interface names of its remote facade. All four are set once by the constructor in final
 * fields and read back through the getters.
 */
package com.galletro.mf.remote.impl;

import com.galletro.mf.IComponentName;
import com.galletro.mf.IPluginLicenseInfo;

/**
 * Whether a running managed plug-in is licensed, with the version and the interfaces of its
 * remote facade.
 */
public class PluginLicenseInfo implements IPluginLicenseInfo {
    private static final long serialVersionUID = 1L;

    private final IComponentName componentName;
    private final boolean licensed;
    private final String remoteVersion;
    private final String[] remoteInterfaces;

    public PluginLicenseInfo(IComponentName componentName, boolean licensed, String remoteVersion,
            String[] remoteInterfaces) {
        this.componentName = componentName;
        this.licensed = licensed;
        this.remoteVersion = remoteVersion;
        // Stores the caller's array itself, and getRemoteInterfaces hands that same array out, so
        // a change made to it by either side shows through.
        this.remoteInterfaces = remoteInterfaces;
    }

    public IComponentName getComponentName() {
        return componentName;
    }

    public boolean isLicensed() {
        return licensed;
    }

    public String getRemoteVersion() {
        return remoteVersion;
    }

    public String[] getRemoteInterfaces() {
        return remoteInterfaces;
    }
}
