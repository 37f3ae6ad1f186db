/*
 * Holds one on/off flag that a checked tree item reads and writes back.
 */
package com.evrono.scm.eclipse.ui.tree;

public interface ICheckData
{
    public void setEnabled(boolean enabled);

    public boolean isEnabled();
}
