/*
 * Picks a character set for a file from its name alone: binary names get no character set, and
 * other names get the plugin's default for that name.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.RTBTeamUtils;

import java.io.File;

public class EclipseCharsetProvider implements ICharsetProvider
{
    public static final EclipseCharsetProvider INSTANCE = new EclipseCharsetProvider();

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.local.ICharsetProvider#getCharset(java.io.File)
     */
    @Override
    public String getCharset(File file)
    {
        // Null marks a binary file, so callers know to treat the content as bytes.
        return RTBTeamUtils.isBinary(file.getName()) ? null : PluginUtils.getDefaultCharset(file.getName());
    }
}
