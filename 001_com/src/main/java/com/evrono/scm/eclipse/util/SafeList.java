package com.evrono.scm.eclipse.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Vector whose iterator works on a copy, so the list may change during iteration.
 * @param <E> the type of the list
 */
public class SafeList<E> extends Vector<E>
{
    private static final long serialVersionUID = 2205091670026002165L;

    public SafeList()
    {
        super();
    }

    public SafeList(E[] array)
    {
        super();
        for (E e : array)
        {
            this.add(e);
        }
    }

    /**
     * Joins the given collections in order; duplicates are kept.
     */
    public SafeList(Collection<E>... collections)
    {
        super();
        for (Collection<E> collection : collections)
        {
            addAll(collection);
        }
    }

    @Override
    public Iterator<E> iterator()
    {
        return new Vector<E>(this).iterator();
    }
}
