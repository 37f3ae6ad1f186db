package com.galletro.chimera.adminserver;

import java.util.Vector;

/**
 * Stand-in for the licence check of a plug-in (see IServerPlugin): the server loads a plug-in
 * that implements it only when the check passes.
 */
public interface IAdminLicenseCheck
{
    /**
     * @param licensePath the licence file named in the server's settings
     * @param products the products the server's settings name for the plug-in
     * @return true if the plug-in is licensed
     */
    boolean adminLicenseCheck(String licensePath, Vector products) throws Exception;
}
