package com.evrono.scm.eclipse.util;

import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUtils
{
    private static final Logger LOGGER = LoggerUtils.getLogger(FileUtils.class);

    private FileUtils()
    {
    }

    /**
     * @param fileName The file name to extract the extension from
     * @return the file extension for a given file name without the '.'.
     * Returns null if the file name is null or contains no '.', an empty string if the file name ends with '.',
     * and the extension with no '.' for any other case.
     */
    public static String getExtension(String fileName)
    {
        String extension = null;
        if (fileName != null)
        {
            int index = fileName.lastIndexOf('.');
            if (index == -1)
            {
                extension = null;
            }
            else if (index == fileName.length() - 1)
            {
                extension = "";
            }
            else
            {
                extension = fileName.substring(index + 1);
            }
        }
        return extension;
    }

    /**
     * Counts every file and directory below the given one, not counting itself; a plain file gives
     * 0. A directory whose listing fails makes listFiles return null and this throws.
     */
    public static int getDescendentCount(File file)
    {
        if (file.isFile())
        {
            return 0;
        }
        File[] files = file.listFiles();
        int count = files.length;
        for (File subFile : files)
        {
            count += getDescendentCount(subFile);
        }
        return count;
    }

    /**
     * Adds every entry below the directory, depth first, each parent before its children, to the
     * given list and returns that same list.
     */
    public static List<File> collectFiles(File directory, List<File> files)
    {
        for (File file : directory.listFiles())
        {
            files.add(file);
            if (file.isDirectory())
            {
                collectFiles(file, files);
            }
        }
        return files;
    }

    /**
     * Creates missing parents first, walking up until an existing directory or the root. The mkdir
     * results are ignored, so callers must check existence themselves.
     */
    public static void createDirectory(File directory)
    {
        if (directory == null || directory.exists())
        {
            return;
        }
        FileUtils.createDirectory(directory.getParentFile());
        directory.mkdir();
    }

    /**
     * Deletes the directory only if it is empty, then repeats on its parent, pruning empty
     * ancestors until one holds entries or is not a directory.
     */
    public static void cleanDirectory(File file)
    {
        if (file == null || !file.exists() || !file.isDirectory())
        {
            return;
        }
        if (file.list().length > 0)
        {
            return;
        }
        file.delete();
        cleanDirectory(file.getParentFile());
    }

    /**
     * Deletes the children first because File.delete fails on a non-empty directory. Only the
     * result for the top file is returned; a missing or null file counts as success.
     */
    public static boolean delete(File file)
    {
        if ((file == null) || !file.exists())
        {
            return true;
        }
        // A directory whose listing fails has no children to delete first.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File f : children)
            {
                delete(f);
            }
        }
        return file.delete();
    }

    /**
     * Sets or clears the read-only state of a File.
     * Clearing it rewrites the file with its own content and keeps its last modified time.
     * @param file the file to change
     * @param isReadOnly true to set it to read-only, false to set it to read write.
     * @return true for success, false for failure.
     */
    public static boolean setReadOnly(File file, boolean isReadOnly)
    {
        if (isReadOnly)
        {
            return file.setReadOnly();
        }
        // Nothing to do if the file can already be read and written.
        if (file.canRead() && file.canWrite())
        {
            return true;
        }
        // Recreate the file from its own content so that it becomes writable.
        try
        {
            // Read before deleting, because the recreated file would otherwise carry the time of
            // the rewrite.
            long timestamp = file.lastModified();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole content is held in memory, since the file is deleted before it is written
            // back.
            JavaUtils.pipe(new FileInputStream(file), baos);
            FileUtils.delete(file);
            FileUtils.writeToFile(file, new ByteArrayInputStream(baos.toByteArray()));
            file.setLastModified(timestamp);
        }
        catch (Exception e)
        {
            // We failed.
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        // Return success or failure based on read and write privileges.
        if (file.canRead() && file.canWrite())
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces dest with a copy of src, creating dest's parent directories as needed. Nothing
     * happens for a null or missing source or when both are the same path.
     */
    public static void copy(File src, File dest, boolean isKeepTimestamp) throws IOException
    {
        if (src == null || dest == null || !src.exists() || src.equals(dest))
        {
            return;
        }
        FileUtils.createDirectory(dest.getParentFile());
        FileUtils.delete(dest);
        FileUtils.writeToFile(dest, new FileInputStream(src));
        if (isKeepTimestamp)
        {
            dest.setLastModified(src.lastModified());
        }
    }

    /**
     * Copy then delete rather than rename, so it also works across file systems; the delete result
     * is ignored.
     */
    public static void move(File src, File dest, boolean isKeepTimestamp) throws IOException
    {
        if (src == null || dest == null || !src.exists() || src.equals(dest))
        {
            return;
        }
        copy(src, dest, isKeepTimestamp);
        src.delete();
    }

    /**
     * Both streams are closed when done, including the given input stream.
     */
    public static void writeToFile(File file, InputStream inputStream) throws IOException
    {
        JavaUtils.pipe(inputStream, new FileOutputStream(file));
    }

    /**
     * Returns and creates a directory with the specified name under the system temp directory.
     * @param name the name of the subdirectory
     * @return the named directory
     */
    public static File getTempDirectory(String name)
    {
        File tempDir = new File(System.getProperty("java.io.tmpdir"), name);
        if (!tempDir.exists())
        {
            tempDir.mkdir();
            // Only marked for removal on exit when this call created it; deleteOnExit on a
            // non-empty directory has no effect.
            tempDir.deleteOnExit();
        }
        return tempDir;
    }

    public static File createTempFile(String directory, String prefix, String suffix) throws IOException
    {
        // File.createTempFile rejects prefixes shorter than 3 characters, so underscores pad it,
        // e.g. "a" becomes "a__".
        prefix += "_";
        while (prefix.length() < 3)
        {
            prefix += "_";
        }
        File tempFile = File.createTempFile(prefix, suffix, getTempDirectory(directory));
        tempFile.deleteOnExit();
        return tempFile;
    }
}
