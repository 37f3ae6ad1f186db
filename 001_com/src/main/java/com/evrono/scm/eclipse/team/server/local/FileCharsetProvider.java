/*
 * Looks up a file's character set in a properties table loaded from an optional file. The lookup
 * tries the absolute path first, then the bare file name, then the extension. The value found is
 * trimmed, and a blank or "default" entry is replaced by the JVM default charset name.
 */
package com.evrono.scm.eclipse.team.server.local;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Properties;

public class FileCharsetProvider extends Properties implements ICharsetProvider
{
    private static final long serialVersionUID = 406369490518504907L;
    private static final String DEFAULT = "default";

    /**
     * With a null name, a missing file or a directory, no properties are loaded, so every lookup
     * returns null.
     */
    public FileCharsetProvider(String propertiesFileName) throws Exception
    {
        if (propertiesFileName == null)
        {
            return;
        }
        File file = new File(propertiesFileName);
        if (file.exists() && !file.isDirectory())
        {
            try (FileInputStream in = new FileInputStream(file))
            {
                load(in);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.local.ICharsetProvider#getCharset()
     */
    @Override
    public String getCharset(File file)
    {
        String result = getCharsetInternal(file);
        if (result != null)
        {
            result = result.trim();
            // For example, a value of " Default " trims to "Default", matches case-insensitively
            // and becomes the JVM default name, such as "UTF-8".
            if (result.length() == 0 || result.equalsIgnoreCase(DEFAULT))
            {
                result = Charset.defaultCharset().displayName();
            }
            return result;
        }
        // Null means no key matched, which lets the caller pick its own fallback.
        return null;
    }

    /**
     * @param file
     * @return the character set
     */
    private String getCharsetInternal(File file)
    {
        String absolutePath = file.getAbsolutePath();
        String result;
        // 1st try: absolute path and file name (i.e. tutorial/script.js)
        result = getProperty(absolutePath);
        if (result != null)
        {
            return result;
        }
        String name = file.getName();
        // 2nd try: file name (i.e. script.js)
        result = getProperty(name);
        if (result != null)
        {
            return result;
        }
        // For "script.js" the index is 6 and the extension is "js". With no dot the index is -1,
        // so substring returns the whole name and this lookup repeats the name lookup.
        int index = name.lastIndexOf(".");
        // 3rd try: extension (i.e. js)
        String ext = name.substring(index + 1);
        result = getProperty(ext);
        if (result != null)
        {
            return result;
        }
        return null;
    }
}
