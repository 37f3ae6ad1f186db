/*
 * Chains view input listeners into a single listener. add and remove return a new combined
 * listener, built through the shared instance's newInstance. viewInputChanged passes each input to
 * the first half and then to the second.
 */
package com.evrono.scm.eclipse.ui.view.input;

import com.evrono.scm.eclipse.event.EventSupport;

import java.util.EventListener;

public class ViewInputSupport extends EventSupport implements ViewInputListener {

    /**
     * Used only as the receiver of addInternal and removeInternal in the static add and remove
     * methods.
     */
    private static final ViewInputSupport INPUT_SUPPORT = new ViewInputSupport(null, null);

    private ViewInputSupport(ViewInputListener a, ViewInputListener b) {
        super(a, b);
    }

    @Override
    protected EventListener newInstance(EventListener a, EventListener b) {
        return new ViewInputSupport((ViewInputListener) a, (ViewInputListener) b);
    }

    // Event Support methods

    /**
     * @see EventSupport#addInternal(EventListener, EventListener)
     */
    public static ViewInputListener add(final ViewInputListener l, final ViewInputListener newL) {
        return (ViewInputListener) INPUT_SUPPORT.addInternal(l, newL);
    }

    /**
     * @see EventSupport#removeInternal(EventListener, EventListener)
     */
    public static ViewInputListener remove(final ViewInputListener l, final ViewInputListener oldL) {
        return (ViewInputListener) INPUT_SUPPORT.removeInternal(l, oldL);
    }

    // Actual implementation of the interface

    public void viewInputChanged(Object input) {
        ((ViewInputListener) this.first).viewInputChanged(input);
        ((ViewInputListener) this.second).viewInputChanged(input);
    }
}
