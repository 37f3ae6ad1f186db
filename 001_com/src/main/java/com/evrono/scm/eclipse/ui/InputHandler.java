package com.evrono.scm.eclipse.ui;

import org.eclipse.jface.viewers.IInputProvider;

/**
 * This interface defines the generic methods which a generic input handler will implement.
 * 
 */
public interface InputHandler extends IInputProvider {

    /**
     * This method allows an object to be set as the input to the handler.
     * 
     * @param input the object to set as the input
     */
    void setInput(Object input);

    /**
     * This method is called to force the input handler to incorporate any changes made outside of
     * itself that are now reflected by the input source.
     */
    void refresh();
}
