/*
 * Static helpers for streams, Java serialization, class lookup, reflective arrays, collections,
 * delimited strings and interface discovery. All stream copying goes through the six-argument
 * pipe: the shorter overloads and getBytes reach it, and FileUtils calls it too. It copies in
 * BUFFER_SIZE chunks, then closes or flushes each side as asked. A static set of class loaders is
 * filled by registerClassLoader and emptied by unregisterClassLoader, and classForName consults it
 * before the default lookup. The array helpers build arrays through newArray, so results carry the
 * requested component type rather than Object.
 */
package com.evrono.scm.eclipse.util;

import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaUtils
{
    /**
     * 2^14, that is 16384 bytes, the chunk size the shorter pipe overloads use.
     */
    public static final int BUFFER_SIZE = (int) Math.pow(2, 14);
    /**
     * Read once, when the class loads, from the line.separator system property.
     */
    public static final String SYSTEM_EOL = System.getProperty("line.separator");
    public static final String UNIX_EOL = "\n";
    public static final String MAC_EOL = "\r";
    public static final String WINDOWS_EOL = "\r\n";
    private static final Logger LOGGER = LoggerUtils.getLogger(JavaUtils.class);
    /**
     * A plain HashSet, so a loader registered twice is held once and is removed by a single
     * unregister call; its iteration order is unspecified.
     */
    private static final HashSet<ClassLoader> CLASS_LOADERS = new HashSet<>();

    private JavaUtils()
    {
    }

    public static void registerClassLoader(ClassLoader classLoader)
    {
        CLASS_LOADERS.add(classLoader);
    }

    public static void unregisterClassLoader(ClassLoader classLoader)
    {
        CLASS_LOADERS.remove(classLoader);
    }

    public static HashSet<ClassLoader> getClassLoaders()
    {
        // Returns a shallow clone, so callers can iterate or change the result without touching
        // the registry; the loaders themselves are shared.
        return (HashSet<ClassLoader>) CLASS_LOADERS.clone();
    }

    /**
     * Tries each registered loader in the set's order, initializing the class it finds. Each miss
     * is logged at FINEST and the next loader is tried. If every loader misses, or none is
     * registered, it falls back to Class.forName(className), and that call's
     * ClassNotFoundException propagates.
     */
    public static Class<?> classForName(String className) throws ClassNotFoundException
    {
        for (ClassLoader classLoader : JavaUtils.CLASS_LOADERS)
        {
            try
            {
                return Class.forName(className, true, classLoader);
            }
            catch (ClassNotFoundException e)
            {
                LOGGER.log(Level.FINEST, e.toString(), e);
            }
        }
        return Class.forName(className);
    }

    /**
     * True when any bit of mask is also set in style; for example style 0b0110 with mask 0b0010
     * gives true, and a mask of 0 always gives false.
     */
    public static boolean isSet(int style, int mask)
    {
        if ((style & mask) != 0)
        {
            return true;
        }
        return false;
    }

    public static ByteArrayInputStream toByteArrayInputStream(InputStream inputStream) throws IOException
    {
        return new ByteArrayInputStream(getBytes(inputStream));
    }

    /**
     * Reads the stream to its end; pipe's defaults also close it.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        JavaUtils.pipe(inputStream, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Flushing and closing before toByteArray makes all buffered serialization data reach baos. A
     * non-serializable object makes writeObject throw NotSerializableException, which is an
     * IOException.
     */
    public static byte[] getBytesFor(Object object) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.flush();
        oos.close();
        return baos.toByteArray();
    }

    /**
     * type.cast throws ClassCastException when the stored object is not a type instance; a
     * serialized null comes back as null.
     */
    public static <T> T getObject(Class<T> type, byte[] bytes) throws ClassNotFoundException, IOException
    {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        Object object = ois.readObject();
        ois.close();
        return type.cast(object);

    }

    /**
     * Uses a 16384-byte buffer, closes the input, and flushes and closes the output.
     */
    public static void pipe(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        pipe(inputStream, outputStream, JavaUtils.BUFFER_SIZE, true, true, true);
    }

    public static void pipe(InputStream inputStream, OutputStream outputStream, boolean isCloseInput,
            boolean isFlushOutput, boolean isCloseOutput) throws IOException
    {
        pipe(inputStream, outputStream, JavaUtils.BUFFER_SIZE, isCloseInput, isFlushOutput, isCloseOutput);
    }

    /**
     * Copies until read returns -1. The finally block runs even when the copy throws. Errors from
     * close or flush are logged at FINEST and swallowed, so only a copy failure reaches the
     * caller. The output is flushed before it is closed.
     */
    public static void pipe(InputStream inputStream, OutputStream outputStream, int bufferSize, boolean isCloseInput,
            boolean isFlushOutput, boolean isCloseOutput) throws IOException
    {
        byte[] buffer = new byte[bufferSize];
        try
        {
            int count;
            while ((count = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, count);
            }
        }
        finally
        {
            if (isCloseInput)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    LOGGER.log(Level.FINEST, e.toString(), e);
                }
            }
            if (isFlushOutput)
            {
                try
                {
                    outputStream.flush();
                }
                catch (IOException e)
                {
                    LOGGER.log(Level.FINEST, e.toString(), e);
                }
            }
            if (isCloseOutput)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    LOGGER.log(Level.FINEST, e.toString(), e);
                }
            }
        }
    }

    /**
     * Adds the elements in array order and returns the same collection; duplicates follow the
     * collection's own rules.
     */
    public static <E> Collection<E> addAll(Collection<E> collection, E... array)
    {
        for (E e : array)
        {
            collection.add(e);
        }
        return collection;
    }

    /**
     * Each src element must be assignable to E, otherwise System.arraycopy throws
     * ArrayStoreException.
     */
    public static <E> E[] copy(Class<E> type, Object[] src)
    {
        Object[] dest = newArray(type, src.length);
        JavaUtils.copy(src, dest);
        return (E[]) dest;
    }

    /**
     * dest must be at least src.length long, or arraycopy throws IndexOutOfBoundsException.
     */
    public static void copy(Object[] src, Object[] dest)
    {
        System.arraycopy(src, 0, dest, 0, src.length);
    }

    public static <E> List<E> toList(E... eArray)
    {
        ArrayList<E> list = new ArrayList<E>();
        JavaUtils.addAll(list, eArray);
        return list;
    }

    /**
     * Passing an array of exactly the collection's size lets toArray fill and return that typed
     * array.
     */
    public static <E> E[] toArray(Collection<E> collection, Class<E> componentType)
    {
        return collection.toArray(JavaUtils.newArray(componentType, collection.size()));
    }

    public static <E> E[] newArray(Class<E> componentType, int length)
    {
        return (E[]) Array.newInstance(componentType, length);
    }

    /**
     * Builds a zero-length array only to get its class; for example String.class gives
     * String[].class.
     */
    public static <T> Class<T[]> getArrayClass(Class<T> type)
    {
        return (Class<T[]>) Array.newInstance(type, 0).getClass();
    }

    /**
     * first's elements come before second's; for example {a, b} plus c gives {a, b, c}.
     */
    public static <T> T[] combine(Class<T> type, T[] first, T... second)
    {
        T[] tArray = JavaUtils.newArray(type, first.length + second.length);
        System.arraycopy(first, 0, tArray, 0, first.length);
        System.arraycopy(second, 0, tArray, first.length, second.length);
        return tArray;
    }

    /**
     * Ignores case and surrounding whitespace, so " B" against "a" compares "b" with "a" and is
     * positive. Nulls sort after non-nulls: (null, "a") gives 1, ("a", null) gives -1, and two
     * nulls give 0.
     */
    public static int compare(String s1, String s2)
    {
        if (s1 == null || s2 == null)
        {
            return s1 == s2 ? 0 : (s1 == null ? 1 : -1);
        }
        return s1.trim().toLowerCase().compareTo(s2.trim().toLowerCase());
    }

    /**
     * A null equals only another null; otherwise o1's equals decides.
     */
    public static boolean areEqual(Object o1, Object o2)
    {
        if ((o1 == null) || (o2 == null))
        {
            if (o1 == o2)
            {
                return true;
            }
            return false;
        }
        return o1.equals(o2);

    }

    /**
     * Checks key counts first, then key containment in both directions, then each value through
     * areEqual, so null values on both sides count as equal.
     */
    public static <K, V> boolean areEquals(Map<K, V> mapA, Map<K, V> mapB)
    {
        Set<K> keysA = mapA.keySet();
        Set<K> keysB = mapB.keySet();
        if (keysA.size() != keysB.size())
        {
            return false;
        }
        for (K key : keysA)
        {
            if (keysB.contains(key) == false)
            {
                return false;
            }
        }
        for (K key : keysB)
        {
            if (keysA.contains(key) == false)
            {
                return false;
            }
        }
        for (K key : keysA)
        {
            if (areEqual(mapA.get(key), mapB.get(key)) == false)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares by identity (==), not equals, and returns the first matching index, or -1.
     */
    public static int indexOf(Object object, Object[] objects)
    {
        for (int i = 0; i < objects.length; i++)
        {
            if (object == objects[i])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * array must be an array object. If it is no longer than length, the same object is returned;
     * otherwise a new array holds its first length elements, so a length-5 int[] trimmed to 3
     * gives a new int[3].
     */
    public static Object trim(Object array, int length)
    {
        if (Array.getLength(array) <= length)
        {
            return array;
        }
        Object trimArray = Array.newInstance(array.getClass().getComponentType(), length);
        System.arraycopy(array, 0, trimArray, 0, length);
        return trimArray;
    }

    /**
     * StringTokenizer treats each character of delimiter as a separator and skips empty tokens, so
     * an empty item never matches; the match is exact and case-sensitive.
     */
    public static boolean hasItem(String item, String delimitedList, String delimiter)
    {
        StringTokenizer st = new StringTokenizer(delimitedList, delimiter);
        while (st.hasMoreTokens())
        {
            if (st.nextToken().equals(item))
            {
                return true;
            }
        }
        return false;
    }

    public static HashSet<String> toSet(String delimitedList, String delimiter)
    {
        HashSet<String> set = new HashSet<String>();
        StringTokenizer st = new StringTokenizer(delimitedList, delimiter);
        while (st.hasMoreTokens())
        {
            set.add(st.nextToken());
        }
        return set;
    }

    public static ArrayList<String> toList(String delimitedList, String delimiter)
    {
        ArrayList<String> arrayList = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(delimitedList, delimiter);
        while (st.hasMoreTokens())
        {
            arrayList.add(st.nextToken());
        }
        return arrayList;
    }

    /**
     * Appends the delimiter after every element and then cuts the last one off: ["a","b"] with ","
     * builds "a,b," and returns "a,b". An empty collection gives "".
     */
    public static String toDelimitedList(String delimiter, Collection<String> collection)
    {
        StringBuffer sb = new StringBuffer();
        Iterator<String> i = collection.iterator();
        while (i.hasNext())
        {
            sb.append(i.next());
            sb.append(delimiter);
        }
        sb.setLength(Math.max(0, sb.length() - delimiter.length()));
        sb.trimToSize();
        return sb.toString();
    }

    /**
     * Same trim-the-last-delimiter scheme; each object is appended through its string form, so
     * null becomes "null".
     */
    public static String toDelimitedList(String delimiter, Object... objects)
    {
        StringBuffer sb = new StringBuffer();
        for (Object object : objects)
        {
            sb.append(object);
            sb.append(delimiter);
        }
        sb.setLength(Math.max(0, sb.length() - delimiter.length()));
        sb.trimToSize();
        return sb.toString();
    }

    public static Class<?>[] getAllInterfaces(Object object)
    {
        return getAllInterfaces(object.getClass());
    }

    /**
     * The array lists interfaces in the order the depth-first walk finds them.
     */
    public static Class<?>[] getAllInterfaces(Class<?> type)
    {
        ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
        getAllInterfaces(classes, type);
        return classes.toArray(new Class[classes.size()]);
    }

    /**
     * Adds each interface the type declares directly and recurses into that interface's
     * superinterfaces, then walks the superclass chain until it reaches null. The contains check
     * skips interfaces already found, so each appears once.
     */
    @SuppressWarnings("unchecked")
    private static void getAllInterfaces(List<Class<?>> classes, Class<?> type)
    {
        if (type == null)
        {
            return;
        }
        for (Class<?> iType : type.getInterfaces())
        {
            if (classes.contains(iType))
            {
                continue;
            }
            classes.add(iType);
            getAllInterfaces(classes, iType);
        }
        getAllInterfaces(classes, type.getSuperclass());
    }
}
