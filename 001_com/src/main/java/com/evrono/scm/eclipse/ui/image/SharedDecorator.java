package com.evrono.scm.eclipse.ui.image;

import com.evrono.scm.eclipse.CorePlugin;
import com.evrono.scm.eclipse.plugin.IPluginImage;
import com.evrono.scm.eclipse.plugin.PluginImage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Simply a container of decorator images
 */
public enum SharedDecorator implements IPluginImage {
    /**
     * Each file is looked up under /images/decorator/ in the core plugin. Only NEW has a separate
     * disabled file.
     */
    ADD("add_dec.gif"), SUBTRACT("subtract_dec.gif"), DELETE("delete_dec.gif"), NEW("new_dec.gif", "new_dec_d.gif"),
    NUT("nut.gif"), SPLAT("splat_dec.gif"), ROUNDTABLE("roundtable_dec.gif"), LOCK("lock.gif"),
    CHECK_BLUE("check_blue_dec.gif"), CHECK_GREEN("check_green_dec.gif"), CHECK_RED("check_red_dec.gif"),
    POINTER_LEFT("pointer_left_dec.gif"), POINTER_RIGHT("pointer_right_dec.gif"),
    UNKNOWN_BLUE("unknown_blue_dec.gif"), UNKNOWN_GREEN("unknown_green_dec.gif"), UNKNOWN_RED("unknown_red_dec.gif");

    private IPluginImage pluginImage;

    /**
     * The path is resolved when the enum initializes, so CorePlugin.getInstance() must already be
     * available when any constant is first used.
     */
    SharedDecorator(String imageName) {
        this.pluginImage =
            new PluginImage(CorePlugin.getInstance(), new StringBuilder("/images/decorator/").append(imageName)
                .toString());
    }

    /**
     * Both the enabled and disabled names get the same folder prefix.
     */
    SharedDecorator(String enabledImageName, String disabledImageName) {
        this.pluginImage =
            new PluginImage(CorePlugin.getInstance(), new StringBuilder("/images/decorator/")
                .append(enabledImageName).toString(), new StringBuilder("/images/decorator/")
                .append(disabledImageName).toString());
    }

    /**
     * Returns the enabled version of the image.
     * 
     * @return The enabled image.
     */
    public Image getImage() {
        return this.pluginImage.getImage();
    }

    /**
     * Determines which image to return, the enabled or disabled image.
     * 
     * @param isEnabled
     *            Flag indicating which image is needed, the enabled or disabled image.
     * @return The enabled or disabled image.
     */
    public Image getImage(boolean isEnabled) {
        // For constants built from one file, choosing between the enabled and disabled image is
        // left to PluginImage.
        return this.pluginImage.getImage(isEnabled);
    }

    /**
     * Returns a descriptor for the enabled version of the image.
     * 
     * @return A descriptor representing the enabled version of the image.
     */
    public ImageDescriptor getImageDescriptor() {
        return this.pluginImage.getImageDescriptor();
    }

    /**
     * Returns a descriptor for the enabled or disabled version of the image.
     * 
     * @param isEnabled
     *            True indicates enabled version and False indicates disabled version of the image.
     * @return A descriptor representing the enabled or disabled version of the image.
     */
    public ImageDescriptor getImageDescriptor(boolean isEnabled) {
        return this.pluginImage.getImageDescriptor(isEnabled);
    }
}
