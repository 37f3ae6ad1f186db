/*
 * Carries dragged or copied objects between controls of the same running program by keeping a
 * reference in the shared INSTANCE instead of converting it to bytes. javaToNative stores the
 * object and nativeToJava hands the same reference back, each only for a supported TransferData.
 * The static helpers wrap a short-lived Clipboard so callers can put, clear or read that object
 * with one call.
 */
package com.evrono.scm.eclipse.ui.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

/**
 * SWT Drag and Drop transfer
 */
public class DNDObjectTransfer extends ByteArrayTransfer {
    /** The shared instance of this class. */
    public static final DNDObjectTransfer INSTANCE = new DNDObjectTransfer();
    private Object object;

    private String NAME = DNDObjectTransfer.class.getName() + ":" + hashCode();

    /**
     * NAME must stay declared above this line, since field initializers run in order and
     * registerType would otherwise receive null.
     */
    private int ID = registerType(NAME);

    protected String[] getTypeNames() {
        return new String[] { NAME };
    }

    protected int[] getTypeIds() {
        return new int[] { ID };
    }

    @Override
    protected void javaToNative(Object object, TransferData transferData) {
        if (!isSupportedType(transferData)) {
            return;
        }
        this.object = object;
    }

    @Override
    protected Object nativeToJava(TransferData transferData) {
        if (!isSupportedType(transferData)) {
            return null;
        }
        return object;
    }

    public Object getTransferObject() {
        return object;
    }

    /**
     * Sets the contents of the clipboard
     */
    public static void setClipboardContents(Display display, Object object) {
        Clipboard clipboard = new Clipboard(display);
        try {
            // A null object clears the clipboard, because SWT rejects null data in setContents.
            if (object == null) {
                clipboard.clearContents(DND.CLIPBOARD);
            } else {
                clipboard.setContents(new Object[] { object }, new Transfer[] { INSTANCE }, DND.CLIPBOARD);
            }
        } finally {
            clipboard.dispose();
        }
    }

    /*
     * Returns the contents of the clipboard
     * 
     * @return the contents of the clipboard
     */
    public static Object getClipboardContents(Display display) {
        Clipboard clipboard = new Clipboard(display);
        Object contents = clipboard.getContents(INSTANCE, DND.CLIPBOARD);
        clipboard.dispose();
        return contents;
    }
}
