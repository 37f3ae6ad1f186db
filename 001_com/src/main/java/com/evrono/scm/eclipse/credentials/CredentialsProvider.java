/*
 * Builds one shared credentials provider on first request. It instantiates the class named by the
 * first contribution to the extension point, and reads that contribution's name, logo and title
 * image. Any failure, including no contribution at all, is logged, and the dialog-based
 * DefaultCredentialsProvider is used instead. Either kind of provider that implements
 * ICredentialsProvider2 is then given the name and images. A static helper also builds the default
 * name and password callback pair for a URI.
 */
package com.evrono.scm.eclipse.credentials;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.image.SharedIcon;
import com.evrono.scm.eclipse.ui.image.SharedImage;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.net.URI;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Provides support for getting Credentials
 */

public class CredentialsProvider
{
    private static final Logger LOGGER = LoggerUtils.getLogger(CredentialsProvider.class);
    public static final String EXTENSION_POINT_NAME_SPACE = "com.evrono.scm.eclipse.credentials"; //$NON-NLS-1$
    public static final String EXTENSION_POINT_NAME = "credentialsProvider"; //$NON-NLS-1$
    public static final String PROVIDER_ELEMENT_ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
    public static final String PROVIDER_ELEMENT_ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
    public static final String PROVIDER_ELEMENT_ATTRIBUTE_LOGO_IMAGE = "logoImage"; //$NON-NLS-1$
    public static final String PROVIDER_ELEMENT_ATTRIBUTE_TITLE_IMAGE = "titleImage"; //$NON-NLS-1$

    /**
     * Set only inside the synchronized getProvider and never reset, so every later call returns
     * the same instance.
     */
    private static ICredentialsProvider CredentialsProvider;

    /**
     * Prevents instantiation
     */
    private CredentialsProvider()
    {
        // Do nothing
    }

    /**
     * @return The credentials provider
     */
    public static synchronized ICredentialsProvider getProvider()
    {
        // Lazy creation is synchronized, so only one provider is built and it is initialized before other callers see it.
        if (CredentialsProvider == null)
        {
            // Starting values. They are kept whenever a failure happens before the contribution's
            // values replace them.
            String name = "Roundtable"; //$NON-NLS-1$
            ImageDescriptor logoDescriptor = SharedImage.ROUNDTABLE_LOGO.getImageDescriptor();
            ImageDescriptor titleDescriptor = SharedIcon.ROUNDTABLE.getImageDescriptor();
            try
            {
                List<IConfigurationElement> configurationElements =
                    PluginUtils.getConfigurationElements(EXTENSION_POINT_NAME_SPACE,
                        EXTENSION_POINT_NAME);
                // Throwing here sends the "nothing installed" case into the same catch block, and
                // so to the default provider.
                if (configurationElements.size() == 0)
                {
                    throw new RuntimeException("No Credentials Provider Installed");
                }
                // Only the first contribution is used, and any others are ignored.
                IConfigurationElement configurationElement =
                    configurationElements.get(0);

                // Instantiates the class named in the "class" attribute. A class that isn't an
                // ICredentialsProvider fails the cast and lands in the catch.
                CredentialsProvider =
                    (ICredentialsProvider) configurationElement.createExecutableExtension(
                        PROVIDER_ELEMENT_ATTRIBUTE_CLASS);
                name =
                    configurationElement.getAttribute(PROVIDER_ELEMENT_ATTRIBUTE_NAME);
                logoDescriptor =
                    PluginUtils.getImageDescriptor(configurationElement,
                        PROVIDER_ELEMENT_ATTRIBUTE_LOGO_IMAGE,
                        SharedImage.ROUNDTABLE_LOGO.getImageDescriptor());
                titleDescriptor =
                    PluginUtils.getImageDescriptor(configurationElement,
                        PROVIDER_ELEMENT_ATTRIBUTE_TITLE_IMAGE,
                        SharedIcon.ROUNDTABLE.getImageDescriptor());
            }
            catch (Exception e)
            {
                // Any exception here also discards a provider already created above, replacing it
                // with the default one.
                LOGGER.log(Level.SEVERE, e.toString(), e);
                CredentialsProvider = new DefaultCredentialsProvider();
            }
            // The default provider implements ICredentialsProvider2, so the fallback also receives
            // the name and images.
            if (CredentialsProvider instanceof ICredentialsProvider2)
            {
                // Set the name, logo, and title
                ((ICredentialsProvider2) CredentialsProvider).initialize(
                    name, logoDescriptor, titleDescriptor);
            }
        }
        return CredentialsProvider;
    }

    /**
     * @param uri The URI
     * @return A name and password callback for the specified URI
     */
    public static Callback[] getCallbacks(URI uri)
    {
        NameCallback nameCallback =
            uri.getUserInfo() == null ? new NameCallback("UserId") : new NameCallback( //$NON-NLS-1$
                "UserId", uri.getUserInfo()); //$NON-NLS-1$
        // Passing false means the password is not echoed.
        PasswordCallback passwordCallback =
            new PasswordCallback("Password", false); //$NON-NLS-1$
        // Name first, then password, is the order CredentialsDialog casts by.
        return new Callback[] { nameCallback, passwordCallback };
    }
}
