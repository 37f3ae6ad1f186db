package com.galletro.mf;

import java.io.Serializable;

/**
 * Whether a running managed plug-in is licensed, with the version and the interfaces of its
 * remote facade.
 */
public interface IPluginLicenseInfo extends Serializable {
    public IComponentName getComponentName();

    public boolean isLicensed();

    public String getRemoteVersion();

    public String[] getRemoteInterfaces();
}
