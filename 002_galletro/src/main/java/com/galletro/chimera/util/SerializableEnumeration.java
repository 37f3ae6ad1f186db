package com.galletro.chimera.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * An enumeration of a copy of a vector's elements that can be sent over RMI, remote objects
 * among them going as their stubs.
 */
public class SerializableEnumeration implements Enumeration, Serializable
{
    private static final long serialVersionUID = 1L;

    private final Object[] m_elements;
    private int m_next = 0;

    public SerializableEnumeration(Vector elements)
    {
        m_elements = elements.toArray();
    }

    public boolean hasMoreElements()
    {
        return m_next < m_elements.length;
    }

    public Object nextElement()
    {
        if (m_next >= m_elements.length)
        {
            throw new NoSuchElementException();
        }
        return m_elements[m_next++];
    }
}
