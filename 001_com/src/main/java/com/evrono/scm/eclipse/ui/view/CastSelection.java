package com.evrono.scm.eclipse.ui.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A list that keeps only the selection elements of type E, usable wherever a structured selection
 * is expected.
 */
public class CastSelection<E> extends ArrayList<E> implements IStructuredSelection {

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
                add(type.cast(object));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public E getFirstElement() {
        // Throws on an empty selection rather than returning null.
        return get(0);
    }

    /**
     * {@inheritDoc}
     */
    public List<E> toList() {
        // Returns this list itself, so changes to it change the selection.
        return this;
    }

    private static final long serialVersionUID = -1474585924988309955L;
}
