package com.evrono.scm.eclipse.ui.view.input;

import java.util.EventListener;

/**
 * Callback that receives a view's new input object whenever it changes.
 */
public interface ViewInputListener extends EventListener {

    void viewInputChanged(Object input);
}
