package com.evrono.scm.eclipse.plugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An interface for plugin images.
 */
public interface IPluginImage {
    
    /**
     * Convenience method for {@link #getImage(boolean)}.
     * @return The enabled image
     */
    public Image getImage();
    
    /**
     * Gets the image.
     * @param isEnabled The enabled state of the image
     * @return The image
     */
    public Image getImage(boolean isEnabled);
    
    /**
     * Convenience method for {@link #getImageDescriptor(boolean)}.
     * @return The enabled image descriptor
     */
    public ImageDescriptor getImageDescriptor();
    
    /**
     * Gets the image descriptor.
     * @param isEnabled The enabled state of the image
     * @return The image descriptor
     */    
    public ImageDescriptor getImageDescriptor(boolean isEnabled);
}
