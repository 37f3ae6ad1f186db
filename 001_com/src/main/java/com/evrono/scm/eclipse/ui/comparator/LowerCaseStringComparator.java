/*
 * Comparator that passes both strings to JavaUtils.compare and returns its result unchanged;
 * INSTANCE is a shared instance.
 */
package com.evrono.scm.eclipse.ui.comparator;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.util.Comparator;

/**
 * Implements a Comparator for comparing strings ignoring case.
 */
public class LowerCaseStringComparator implements Comparator<String>
{
    public static final LowerCaseStringComparator INSTANCE = new LowerCaseStringComparator();

    @Override
    public int compare(String o1, String o2)
    {
        return JavaUtils.compare(o1, o2);
    }
}
