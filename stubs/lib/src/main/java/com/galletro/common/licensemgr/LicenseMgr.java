package com.galletro.common.licensemgr;

/**
 * Stand-in for the licence manager, which tells whether the licence file of the installation
 * grants a product. No licence can be had here: this stand-in refuses every product
 * (NotLicensed), so what a licence gates is reported refused.
 */
public class LicenseMgr
{
    /** A licence check that failed. */
    public static class LicenseError extends Exception
    {
        private static final long serialVersionUID = 1L;

        public LicenseError(String product)
        {
            super(product);
        }
    }

    /** The licence does not grant the product. */
    public static class NotLicensed extends LicenseError
    {
        private static final long serialVersionUID = 1L;

        public NotLicensed(String product)
        {
            super(product);
        }
    }

    /** The licence manager could not be reached. */
    public static class CannotContactLicenseMgr extends LicenseError
    {
        private static final long serialVersionUID = 1L;

        public CannotContactLicenseMgr(String product)
        {
            super(product);
        }
    }

    /** No product has that name. */
    public static class NoSuchProduct extends LicenseError
    {
        private static final long serialVersionUID = 1L;

        public NoSuchProduct(String product)
        {
            super(product);
        }
    }

    /** The product's licence has expired. */
    public static class ProductExpired extends LicenseError
    {
        private static final long serialVersionUID = 1L;

        public ProductExpired(String product)
        {
            super(product);
        }
    }

    /** @param licensePath the licence file, null for the installation's; none is read here */
    public LicenseMgr(String licensePath)
    {
    }

    /**
     * Returns if the licence grants the product, else throws why not; here it never does.
     */
    public void checkLicense(String product) throws NotLicensed, CannotContactLicenseMgr, NoSuchProduct,
            ProductExpired, LicenseError
    {
        throw new NotLicensed(product);
    }

    /**
     * The number of servers the licence grants the product, else throws why it grants none;
     * here it never does.
     */
    public int getServerCount(String product) throws LicenseError
    {
        throw new NotLicensed(product);
    }
}
