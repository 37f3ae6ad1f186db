package com.galletro.chimera.common;

import java.util.Hashtable;

/**
 * A table of the objects of one kind by name, for finding a node of the administration tree from
 * its name.
 */
public class NameContext extends Hashtable<Object, Object>
{
    private static final long serialVersionUID = 1L;
}
