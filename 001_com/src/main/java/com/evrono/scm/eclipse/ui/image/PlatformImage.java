package com.evrono.scm.eclipse.ui.image;

import com.evrono.scm.eclipse.plugin.IPluginImage;
import com.evrono.scm.eclipse.plugin.PluginUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * This enum specifies image keys of the workbench shared images.
 */
public enum PlatformImage implements IPluginImage {

    /**
     * Each constant names a key in the workbench shared images. The first string is the enabled
     * key and the optional second string is the disabled key.
     */
    IMG_DEC_FIELD_ERROR("IMG_DEC_FIELD_ERROR"),
    IMG_DEC_FIELD_WARNING("IMG_DEC_FIELD_WARNING"),
    IMG_DEF_VIEW("IMG_DEF_VIEW"),
    /**
     * The second string is the key of the greyed version returned when the image is disabled.
     */
    IMG_ELCL_COLLAPSEALL("IMG_ELCL_COLLAPSEALL", "IMG_ELCL_COLLAPSEALL_DISABLED"),
    IMG_ELCL_REMOVE("IMG_ELCL_REMOVE", "IMG_ELCL_REMOVE_DISABLED"),
    IMG_ELCL_REMOVEALL("IMG_ELCL_REMOVEALL", "IMG_ELCL_REMOVEALL_DISABLED"),
    IMG_ELCL_STOP("IMG_ELCL_STOP", "IMG_ELCL_STOP_DISABLED"),
    IMG_ELCL_SYNCED("IMG_ELCL_SYNCED", "IMG_ELCL_SYNCED_DISABLED"),
    IMG_ETOOL_CLEAR("IMG_ETOOL_CLEAR", "IMG_ETOOL_CLEAR_DISABLED"),
    IMG_ETOOL_DEF_PERSPECTIVE("IMG_ETOOL_DEF_PERSPECTIVE"),
    IMG_ETOOL_DELETE("IMG_ETOOL_DELETE", "IMG_ETOOL_DELETE_DISABLED"),
    IMG_ETOOL_HOME_NAV("IMG_ETOOL_HOME_NAV", "IMG_ETOOL_HOME_NAV_DISABLED"),
    IMG_ETOOL_PRINT_EDIT("IMG_ETOOL_PRINT_EDIT", "IMG_ETOOL_PRINT_EDIT_DISABLED"),
    IMG_ETOOL_SAVE_EDIT("IMG_ETOOL_SAVE_EDIT", "IMG_ETOOL_SAVE_EDIT_DISABLED"),
    IMG_ETOOL_SAVEALL_EDIT("IMG_ETOOL_SAVEALL_EDIT", "IMG_ETOOL_SAVEALL_EDIT_DISABLED"),
    IMG_ETOOL_SAVEAS_EDIT("IMG_ETOOL_SAVEAS_EDIT", "IMG_ETOOL_SAVEAS_EDIT_DISABLED"),
    IMG_LCL_LINKTO_HELP("IMG_LCL_LINKTO_HELP"),
    IMG_OBJ_ADD("IMG_OBJ_ADD"),
    /**
     * The constant name differs from its key, which ends in S; lookups always use the key string.
     */
    IMG_OBJ_ELEMENT("IMG_OBJ_ELEMENTS"),
    IMG_OBJ_FILE("IMG_OBJ_FILE"),
    IMG_OBJ_FOLDER("IMG_OBJ_FOLDER"),
    IMG_OBJS_ERROR_TSK("IMG_OBJS_ERROR_TSK"),
    IMG_OBJS_INFO_TSK("IMG_OBJS_INFO_TSK"),
    IMG_OBJS_WARN_TSK("IMG_OBJS_WARN_TSK"),
    IMG_TOOL_BACK("IMG_TOOL_BACK", "IMG_TOOL_BACK_DISABLED"),
    IMG_TOOL_COPY("IMG_TOOL_COPY", "IMG_TOOL_COPY_DISABLED"),
    IMG_TOOL_CUT("IMG_TOOL_CUT", "IMG_TOOL_CUT_DISABLED"),
    IMG_TOOL_DELETE("IMG_TOOL_DELETE", "IMG_TOOL_DELETE_DISABLED"),
    IMG_TOOL_FORWARD("IMG_TOOL_FORWARD", "IMG_TOOL_FORWARD_DISABLED"),
    IMG_TOOL_NEW_WIZARD("IMG_TOOL_NEW_WIZARD", "IMG_TOOL_NEW_WIZARD_DISABLED"),
    IMG_TOOL_PASTE("IMG_TOOL_PASTE", "IMG_TOOL_PASTE_DISABLED"),
    IMG_TOOL_REDO("IMG_TOOL_REDO", "IMG_TOOL_REDO_DISABLED"),
    IMG_TOOL_UNDO("IMG_TOOL_UNDO", "IMG_TOOL_UNDO_DISABLED"),
    IMG_TOOL_UP("IMG_TOOL_UP", "IMG_TOOL_UP_DISABLED");

    private String enabledName;
    private String disabledName;

    private PlatformImage(String enabledName) {
        // With no disabled variant, the enabled key is reused, so getImage(false) yields the same
        // image as getImage(true).
        this(enabledName, enabledName);
    }

    private PlatformImage(String enabledName, String disabledName) {
        this.enabledName = enabledName;
        this.disabledName = disabledName;
    }

    /**
     * Returns the enabled version of the shared image.
     * 
     * @return The enabled image.
     */
    public Image getImage() {
        // The key is resolved through PluginUtils on every call; this enum stores no image.
        return PluginUtils.getSharedImage(this.enabledName);
    }

    /**
     * Determines which image to return, the enabled or disabled image.
     * 
     * @param isEnabled
     *            Flag indicating which image is needed, the enabled or disabled image.
     * @return The enabled or disabled image.
     */
    public Image getImage(boolean isEnabled) {
        // A constant built from one string returns the same key for both flag values.
        return PluginUtils.getSharedImage(isEnabled ? this.enabledName : this.disabledName);
    }

    /**
     * Returns a descriptor for the enabled version of the shared image.
     * 
     * @return A descriptor representing the enabled version of the image.
     */
    public ImageDescriptor getImageDescriptor() {
        return PluginUtils.getSharedImageDescriptor(this.enabledName);
    }

    /**
     * Returns a descriptor for the enabled or disabled version of the shared image.
     * 
     * @param isEnabled
     *            True indicates enabled version and False indicates disabled version of the image.
     * @return A descriptor representing the enabled or disabled version of the image.
     */
    public ImageDescriptor getImageDescriptor(boolean isEnabled) {
        // Follows the same enabled or disabled key choice as getImage(boolean).
        return PluginUtils.getSharedImageDescriptor(isEnabled ? this.enabledName : this.disabledName);
    }
}
