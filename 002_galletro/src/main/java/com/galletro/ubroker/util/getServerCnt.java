package com.galletro.ubroker.util;

import com.galletro.common.licensemgr.LicenseMgr;

/**
 * The number of servers the installation's licence grants a broker of a kind: AppServer (0) or
 * WebSpeed (1).
 */
public class getServerCnt
{
    private static final String[] PRODUCTS = { "AppServer", "WebSpeed" };

    /**
     * @param used the servers already counted against the licence
     * @param serverType 0 for AppServer, 1 for WebSpeed
     * @return how many more servers the licence grants
     * @throws LicenseMgr.LicenseError when the licence does not grant the product
     */
    public int getMaxServers(int used, int serverType) throws LicenseMgr.LicenseError
    {
        LicenseMgr licenseMgr = new LicenseMgr(null);
        String product = PRODUCTS[serverType];
        licenseMgr.checkLicense(product);
        return Math.max(licenseMgr.getServerCount(product) - used, 0);
    }
}
