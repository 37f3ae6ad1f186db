package com.evrono.scm.eclipse.ui.dnd;

import com.evrono.scm.eclipse.util.JavaUtils;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * SerializableTransfer
 * <p>
 * Used to transfer a serializable object
 */
public abstract class SerializableTransfer extends ByteArrayTransfer {

    /*
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
     */
    @Override
    protected void javaToNative(Object object, TransferData transferData) {
        try {
            super.javaToNative(JavaUtils.getBytesFor(object), transferData);
        } catch (Exception e) {
            // objects that cannot be serialized are not transferred
        }
    }

    /*
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
    @Override
    protected Object nativeToJava(TransferData transferData) {
        try {
            return JavaUtils.getObject(Object.class, (byte[]) super.nativeToJava(transferData));
        } catch (Exception e) {
            return null;
        }
    }
}
