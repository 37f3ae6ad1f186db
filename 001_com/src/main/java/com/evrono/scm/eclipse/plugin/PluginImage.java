package com.evrono.scm.eclipse.plugin;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A class to get the image and the image descriptor from a plugin.
 */
public class PluginImage
        implements IPluginImage {

    /**
     * Images are cached in the plugin's registry and are disposed with it, not by this class.
     */
    private AbstractUIPlugin plugin;
    private ImageDescriptor enabledImageDescriptor;
    private ImageDescriptor disabledImageDescriptor;

    /**
     * Constructs an instance for a single enabled image using the plugin.
     * @param plugin The plugin
     * @param imageName The image name.
     */
    public PluginImage(AbstractUIPlugin plugin, String imageName) {
        this(plugin, getImageDescriptor(plugin, imageName));
    }

    /**
     * Constructs an instance for an enabled and disabled image using the plugin.
     * @param plugin The plugin
     * @param enabledImageName The name of the enabled image
     * @param disabledImageName The name of the disabled image
     */
    public PluginImage(AbstractUIPlugin plugin, String enabledImageName,
            String disabledImageName) {
        this(plugin, getImageDescriptor(plugin, enabledImageName), getImageDescriptor(plugin, disabledImageName));
    }

    /**
     * Constructs an instance for a single enabled image from the image descriptor.
     * @param plugin The plugin
     * @param imageDescriptor The image descriptor
     */
    public PluginImage(AbstractUIPlugin plugin, ImageDescriptor imageDescriptor) {
        this(plugin, imageDescriptor, null);
    }

    /**
     * Constructs an instance for an enabled and disabled image from the image descriptors.
     * @param plugin The plugin
     * @param enabledImageDescriptor The enabled image descriptor
     * @param disabledImageDescriptor The disabled image descriptor
     */
    public PluginImage(AbstractUIPlugin plugin, ImageDescriptor enabledImageDescriptor, ImageDescriptor disabledImageDescriptor) {
        this.plugin = plugin;
        this.enabledImageDescriptor = enabledImageDescriptor;
        this.disabledImageDescriptor = disabledImageDescriptor;
    }

    /**
     * Gets the image.
     *
     * @return The enabled image
     */
    public Image getImage() {
        return getImage(true);
    }

    /**
     * @see IPluginImage#getImage(boolean)
     */
    public Image getImage(boolean isEnabled) {
        ImageDescriptor imageDescriptor = getImageDescriptor(isEnabled);
        ImageRegistry imageRegistry = plugin.getImageRegistry();
        // The registry key is the descriptor's toString, so descriptors with equal string forms
        // share one cached image.
        Image image = imageRegistry.get(imageDescriptor.toString());
        if (image != null) {
            return image;
        }
        //
        // add it
        //
        imageRegistry.put(imageDescriptor.toString(), imageDescriptor);
        return imageRegistry.get(imageDescriptor.toString());   
    }

    /**
     * Gets the image descriptor.
     *
     * @return The enabled image descriptor
     */
    public ImageDescriptor getImageDescriptor() {
        return getImageDescriptor(true);
    }

    /**
     * @see IPluginImage#getImageDescriptor(boolean)
     */
    public ImageDescriptor getImageDescriptor(boolean isEnabled) {
        // Non-short-circuit OR is harmless here because both operands are plain booleans; without
        // a disabled descriptor the enabled one is always used.
        return (isEnabled | disabledImageDescriptor == null ?
                enabledImageDescriptor : 
                disabledImageDescriptor);
    }

    /**
     * Gets an image descriptor for this plug-in.
     *
     * @param plugin The plugin
     * @param path the path
     * @return the image descriptor for the given path relative to this plug-in
     */
    private static ImageDescriptor getImageDescriptor(Plugin plugin, String path) {
        // Path is relative to the plugin bundle.
        return PluginUtils.getImageDescriptor(plugin, path);
    }
}
