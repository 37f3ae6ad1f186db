package com.evrono.scm.eclipse.ui.image;

import com.evrono.scm.eclipse.CorePlugin;
import com.evrono.scm.eclipse.plugin.PluginUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Defines shared images
 */
public enum SharedImage
{
    /**
     * ROUNDTABLE_LOGO has one file and no disabled descriptor, so getImageDescriptor(false)
     * returns the enabled descriptor.
     */
    ROUNDTABLE_LOGO("roundtable_logo.gif");

    private ImageDescriptor disabledImageDescriptor;
    private ImageDescriptor enabledImageDescriptor;

    /**
     * Constructor
     * 
     * @param imageName The simple name of the image file.
     *            The file must exist in the /images directory of the Core plugin
     */
    private SharedImage(String imageName)
    {
        // Descriptors are resolved once, when the enum is first loaded, from the /images directory
        // rather than /images/icon.
        this(getImageDescriptor(imageName));
    }

    /**
     * Constructor
     * 
     * @param enabledImageName The simple name of the enabled image file.
     *            The file must exist in the /images directory of the Core plugin
     * @param disabledImageName The simple name of the disabled image file.
     *            The file must exist in the /images directory of the Core plugin
     */
    private SharedImage(String enabledImageName, String disabledImageName)
    {
        this(getImageDescriptor(enabledImageName), getImageDescriptor(disabledImageName));
    }

    /**
     * Constructor
     * 
     * @param imageDescriptor The image descriptor
     */
    private SharedImage(ImageDescriptor imageDescriptor)
    {
        this(imageDescriptor, null);
    }

    /**
     * Constructor
     * 
     * @param enabledImageDescriptor The enabled image descriptor
     * @param disabledImageDescriptor The disabled image descriptor
     */
    private SharedImage(ImageDescriptor enabledImageDescriptor, ImageDescriptor disabledImageDescriptor)
    {
        this.enabledImageDescriptor = enabledImageDescriptor;
        this.disabledImageDescriptor = disabledImageDescriptor;
    }

    /**
     * @return The image
     */
    public Image getImage()
    {
        return getImage(true);
    }

    /**
     * @return The image
     */
    public Image getImage(boolean enabled)
    {
        // Images are cached in the Core plugin's image registry, keyed by descriptor
        ImageDescriptor imageDescriptor;
        ImageRegistry imageRegistry;
        Image image;

        imageDescriptor = getImageDescriptor(enabled);
        imageRegistry = CorePlugin.getInstance().getImageRegistry();
        // The registry key is the descriptor's toString(), so two descriptors with equal text
        // share one cached Image. That Image belongs to the registry and must not be disposed by
        // callers.
        image = imageRegistry.get(imageDescriptor.toString());
        if (image != null)
        {
            // Cached image
            return image;
        }

        // Store the image
        imageRegistry.put(imageDescriptor.toString(), imageDescriptor);
        return imageRegistry.get(imageDescriptor.toString());
    }

    /**
     * @return The image descriptor
     */
    public ImageDescriptor getImageDescriptor()
    {
        return getImageDescriptor(true);
    }

    /**
     * @return The image descriptor
     */
    public ImageDescriptor getImageDescriptor(boolean enabled)
    {
        // The non-short-circuit | still gives the intended result: if disabled is requested but no
        // disabled descriptor exists, the enabled one is returned.
        return enabled | disabledImageDescriptor == null ? enabledImageDescriptor : disabledImageDescriptor;
    }

    /**
     * @param imageName The name of the image file
     * @return The ImageDescriptor
     */
    private static ImageDescriptor getImageDescriptor(String imageName)
    {
        return PluginUtils.getImageDescriptor(CorePlugin.getInstance(), "/images/" + imageName);
    }

}
