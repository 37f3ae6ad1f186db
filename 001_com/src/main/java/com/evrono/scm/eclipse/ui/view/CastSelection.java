package com.evrono.scm.eclipse.ui.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A list that keeps only the selection elements of type E, usable wherever a structured selection
 * is expected. The platform's structured selection is a raw Iterable, so the list is held rather
 * than extended.
 */
public class CastSelection<E> implements IStructuredSelection {

    private ArrayList<E> list = new ArrayList<E>();

    /**
     * Constructor
     */
    public CastSelection() {
    }

    /**
     * Constructor
     *
     * @param type The type of object to cast
     * @param selection The selection to cast from
     */
    public CastSelection(Class<E> type, ISelection selection) {
        // A non-structured selection yields an empty list.
        if (!(selection instanceof IStructuredSelection)) {
            return;
        }
        for (Object object : ((IStructuredSelection) selection).toArray()) {
            if (type.isInstance(object)) {
                list.add(type.cast(object));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public E getFirstElement() {
        // Throws on an empty selection rather than returning null.
        return list.get(0);
    }

    /**
     * {@inheritDoc}
     */
    public List<E> toList() {
        // Returns the held list itself, so changes to it change the selection.
        return list;
    }

    public Iterator<E> iterator() {
        return list.iterator();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int size() {
        return list.size();
    }

    public Object[] toArray() {
        return list.toArray();
    }

    public <T> T[] toArray(T[] array) {
        return list.toArray(array);
    }
}
