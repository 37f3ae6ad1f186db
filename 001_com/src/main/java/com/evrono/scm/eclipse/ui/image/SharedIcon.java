/*
 * Enumerates the Core plugin's shared icons as IPluginImage constants. Each constant builds one
 * PluginImage from a file under /images/icon/. Constants that name two files also get a separate
 * disabled-state file. The four accessors only forward to that held PluginImage, so any caching or
 * enabled/disabled choice is PluginImage's own.
 */
package com.evrono.scm.eclipse.ui.image;

import com.evrono.scm.eclipse.CorePlugin;
import com.evrono.scm.eclipse.plugin.IPluginImage;
import com.evrono.scm.eclipse.plugin.PluginImage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Defines shared icons used by the plugins
 */
public enum SharedIcon implements IPluginImage
{

    /**
     * One-argument constants name only an enabled file. Two-argument constants add a disabled
     * variant, named as the same file with a _d suffix.
     */
    ROUNDTABLE("roundtable.gif", "roundtable_d.gif"),
    BUG("bug.gif"),
    DELETE("delete.gif"),
    ADMINISTRATOR("administrator.gif"),
    PEOPLE("people.gif"),
    PERSON("person.gif"),
    ARROW_UP("arrow_up.gif", "arrow_up_d.gif"),
    ARROW_DOWN("arrow_down.gif", "arrow_down_d.gif"),
    ARROW_LEFT("arrow_left.gif", "arrow_left_d.gif"),
    ARROW_RIGHT("arrow_right.gif", "arrow_right_d.gif"),
    ARROWS_HORIZONTAL("arrows_horizontal.gif", "arrows_horizontal_d.gif"),
    ARROWS_VERTICAL("arrows_vertical.gif", "arrows_vertical_d.gif"),
    FOLDER_OPEN("folder_open.gif", "folder_open_d.gif"),
    FOLDER_CLOSED("folder_closed.gif", "folder_closed_d.gif"),
    FOLDERS("folders.gif", "folders_d.gif"),
    JAR("jar.gif"),
    KEY("key.gif"),
    KEYS("keys.gif"),
    LOCK_CLOSED("lock_closed.gif"),
    LOCK_OPEN("unlock_open.gif"),
    POINTER_N("pointer_n.gif", "pointer_n_d.gif"),
    POINTER_E("pointer_e.gif", "pointer_e_d.gif"),
    POINTER_W("pointer_w.gif", "pointer_w_d.gif"),
    POINTER_S("pointer_s.gif", "pointer_s_d.gif"),
    POINTER_NE("pointer_ne.gif", "pointer_ne_d.gif"),
    POINTER_SE("pointer_se.gif", "pointer_se_d.gif"),
    POINTER_NW("pointer_nw.gif", "pointer_nw_d.gif"),
    POINTER_SW("pointer_sw.gif", "pointer_sw_d.gif"),
    SHIELD("shield.gif"),
    SHIELDS("shields.gif"),
    TAG("tag.gif"),
    TRI_ARROW_UP("tri_arrow_up.gif"),
    TRI_ARROW_DOWN("tri_arrow_down.gif"),
    TRI_ARROW_LEFT("tri_arrow_left.gif"),
    TRI_ARROW_RIGHT("tri_arrow_right.gif"),
    TRIANGLE_LEFT("triangle_left.gif", "triangle_left_d.gif"),
    TRIANGLE_LEFT_DOUBLE("triangle_left_double.gif", "triangle_left_double_d.gif"),
    TRIANGLE_LEFT_BAR("triangle_left_bar.gif", "triangle_left_bar_d.gif"),
    TRIANGLE_RIGHT("triangle_right.gif", "triangle_right_d.gif"),
    TRIANGLE_RIGHT_DOUBLE("triangle_right_double.gif", "triangle_right_double_d.gif"),
    TRIANGLE_RIGHT_BAR("triangle_right_bar.gif", "triangle_right_bar_d.gif"),
    CONSOLE("console.gif"),
    COLLAPSE_ALL("collapse_all.gif", "collapse_all_d.gif"),
    GROUP("group.gif", "group_d.gif"),
    PACKAGE("package.gif", "package_d.gif"),
    PACKAGE_NODE("package_node.gif"),
    PIN("pin.gif", "pin_d.gif"),
    REFRESH("refresh.gif", "refresh_d.gif"),
    REPOSITORY("repository.gif", "repository_d.gif"),
    WRENCH("wrench.gif"),
    WRENCH_NUT("wrench_nut.gif"),
    X("x.gif"),
    XX("xx.gif"),
    ;

    /**
     * Set exactly once by whichever constructor the constant uses, and never reassigned.
     */
    private IPluginImage pluginImage;

    /**
     * Constructor
     * 
     * @param imageName The simple name of the image file.
     *            The file must exist in the /images/icon directory of the Core plugin
     */
    private SharedIcon(String imageName)
    {
        // Enum constructors run during class initialization, so CorePlugin.getInstance() is read
        // once per constant the first time any SharedIcon is touched. The path is the fixed prefix
        // plus the file name, e.g. BUG becomes /images/icon/bug.gif.
        pluginImage = new PluginImage(CorePlugin.getInstance(), "/images/icon/" + imageName);
    }

    /**
     * Constructor
     * 
     * @param enabledImageName The simple name of the enabled image file.
     *            The file must exist in the /images/icon directory of the Core plugin
     * @param disabledImageName The simple name of the disabled image file.
     *            The file must exist in the /images/icon directory of the Core plugin
     */
    private SharedIcon(String enabledImageName, String disabledImageName)
    {
        // Both paths get the same prefix, e.g. PIN yields /images/icon/pin.gif and
        // /images/icon/pin_d.gif.
        pluginImage = new PluginImage(CorePlugin.getInstance(), "/images/icon/" + enabledImageName,
            "/images/icon/" + disabledImageName);
    }

    /**
     * The no-argument form forwards directly rather than calling getImage(true), so its result is
     * whatever PluginImage's own default gives.
     */
    @Override
    public Image getImage()
    {
        return pluginImage.getImage();
    }

    /**
     * The enabled flag is passed through unchanged, and PluginImage decides which file it selects.
     */
    @Override
    public Image getImage(boolean enabled)
    {
        return pluginImage.getImage(enabled);
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return pluginImage.getImageDescriptor();
    }

    /**
     * Descriptor counterpart of getImage(boolean), likewise forwarded as is.
     */
    @Override
    public ImageDescriptor getImageDescriptor(boolean enabled)
    {
        return pluginImage.getImageDescriptor(enabled);
    }
}
