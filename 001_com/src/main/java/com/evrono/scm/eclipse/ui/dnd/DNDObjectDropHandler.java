package com.evrono.scm.eclipse.ui.dnd;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.util.JavaUtils;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Shell;

/**
 * DNDObjectDropHandler
 * <p>
 * Generic drop handler to handle a dropped object
 */
public class DNDObjectDropHandler<T, S> {
    private Class<T> tType;
    private Class<S> sType;
    int style;
    protected boolean isSingle;
    protected boolean isAdaptTarget;
    protected boolean isAdaptSource = true;
    protected Shell shell;

    /**
     * Constructs and initializes a DNDObjectDropHandler
     */
    public DNDObjectDropHandler(Class<T> tType, Class<S> sType, int style) {
        this.tType = tType;
        this.sType = sType;
        this.style = style;
    }

    /*
     * Returns the detail for the DND operation
     * 
     * @param shell the shell
     * 
     * @param dropTarget the drop target
     * 
     * @param dragObject the drag object
     * 
     * @param isArray true if the drag object is an array
     * 
     * @return the detail for the DND operation
     */
    int getDetail(Shell shell, Object dropTarget, Object dragObject, boolean isArray) throws Exception {
        this.shell = shell;
        T t = getTarget(dropTarget);
        if (t == null) {
            return DND.DROP_NONE;
        }
        if (isArray) {
            S[] ss = asArray((Object[]) dragObject);
            if (ss == null) {
                return DND.DROP_NONE;
            }
            return getDetail(t, ss);
        }
        S s = getSource(dragObject);
        if (s == null) {
            return DND.DROP_NONE;
        }
        return getDetail(t, s);
    }

    /*
     * Returns the detail for the DND operation
     * 
     * @param t the target object
     * 
     * @param s the source object
     * 
     * @return the detail for the DND operation
     */
    protected int getDetail(T t, S s) throws Exception {
        return getDetail(t, asArray(s));
    }

    /*
     * Returns the detail for the DND operation for multiple objects
     * 
     * @param t the target object
     * 
     * @param ss the array of dropped objects
     * 
     * @return the detail for the DND operation
     */
    protected int getDetail(T t, S[] ss) throws Exception {
        int dropType = DND.DROP_NONE;
        for (S s : ss) {
            int type = getDetail(t, s);
            if (type == DND.DROP_NONE) {
                return DND.DROP_NONE;
            }
            dropType |= type;
        }
        return dropType;
    }

    /*
     * Perform the drop
     * 
     * @param shell the shell
     * 
     * @param dropTarget the drop target
     * 
     * @param dropObject the dropped object
     * 
     * @param isArray true if the dropped object is an array
     */
    void drop(Shell shell, Object dropTarget, Object dropObject, boolean isArray) throws Exception {
        this.shell = shell;
        T t = getTarget(dropTarget);
        if (isArray) {
            drop(t, asArray((Object[]) dropObject));
        } else {
            drop(t, getSource(dropObject));
        }
    }

    /*
     * Called to perform the drop
     * 
     * @param t the target object
     * 
     * @param s the source object
     */
    protected void drop(T t, S s) throws Exception {
        drop(t, asArray(s));
    }

    /*
     * Called to perform the drop
     * 
     * @param t the target object
     * 
     * @param ss the source objects
     */
    protected void drop(T t, S[] ss) throws Exception {
        for (S s : ss) {
            drop(t, s);
        }
    }

    private T getTarget(Object dropTarget) {
        T target = isAdaptTarget ? PluginUtils.adapt(dropTarget, tType) : null;
        if (target != null) {
            return target;
        }
        return tType.isInstance(dropTarget) ? tType.cast(dropTarget) : null;
    }

    private S getSource(Object dragObject) {
        S source = isAdaptSource ? PluginUtils.adapt(dragObject, sType) : null;
        if (source != null) {
            return source;
        }
        return sType.isInstance(dragObject) ? sType.cast(dragObject) : null;
    }

    /*
     * Converts the objects into source objects, or returns null if any of them is not a source.
     */
    @SuppressWarnings("unchecked")
    private S[] asArray(Object[] objects) {
        S[] ss = JavaUtils.newArray(sType, objects.length);
        for (int i = 0; i < ss.length; ++i) {
            S s = getSource(objects[i]);
            if (s == null) {
                return null;
            }
            ss[i] = s;
        }
        return ss;
    }

    @SuppressWarnings({ "unchecked" })
    protected S[] asArray(S s) {
        S[] ss = JavaUtils.newArray(sType, 1);
        ss[0] = s;
        return ss;
    }
}
