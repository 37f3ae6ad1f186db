package com.evrono.scm.eclipse.credentials;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Defines the interface for Credentials providers which require setting
 * all the label and title images
 */

public interface ICredentialsProvider2 extends ICredentialsProvider
{
    /**
     * @param name The name of the credentials provider
     * @param logoDescriptor The image descriptor of the logo
     * @param titleDescriptor The image descriptor of the title
     */
    void initialize(String name, ImageDescriptor logoDescriptor, ImageDescriptor titleDescriptor);
}
