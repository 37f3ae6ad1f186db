package com.evrono.scm.eclipse.util;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Lets an array be used where an Iterable is expected, without copying it.
 * @param <E> the type of the array elements
 */
public class ArrayIterator<E> implements Iterable<E>
{
    private E[] array;

    public ArrayIterator(E[] array)
    {
        this.array = array;
    }

    @Override
    public Iterator<E> iterator()
    {
        return Arrays.asList(array).iterator();
    }
}
