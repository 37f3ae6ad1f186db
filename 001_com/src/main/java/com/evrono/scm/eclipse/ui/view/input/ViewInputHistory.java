package com.evrono.scm.eclipse.ui.view.input;

import com.evrono.scm.eclipse.ui.image.PlatformImage;
import com.evrono.scm.eclipse.ui.image.SharedIcon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;

/**
 * Class to maintain history of inputs to a view part This does not listen to part activation or selection changes. You
 * can register to listeners to update the view when needed
 */
public class ViewInputHistory implements ViewInputListener {

    /**
     * Oldest input first; index 0 is the home input and the last entry is the current one.
     */
    private List<Object> history = new ArrayList<Object>();
    private ViewInputListener viewInputListeners;

    public void addViewInputListener(ViewInputListener viewInputListener) {
        this.viewInputListeners = ViewInputSupport.add(this.viewInputListeners, viewInputListener);
    }

    public void removeViewInputListener(ViewInputListener viewInputListener) {
        this.viewInputListeners = ViewInputSupport.remove(this.viewInputListeners, viewInputListener);
    }

    // Querying, update and retrieving methods

    public boolean hasHome() {
        // Any entry means there is a home to go back to.
        if (this.history.size() > 0) {
            return true;
        }
        return false;
    }

    public void home() {
        if (!hasHome()) {
            return;
        }
        // Drops everything after the first entry, leaving only the home input.
        while (this.history.size() > 1) {
            this.history.remove(1);
        }
        if (this.viewInputListeners != null) {
            this.viewInputListeners.viewInputChanged(this.history.get(0));
        }
    }

    /**
     * Needs two entries: the current one and one to go back to.
     */
    public boolean hasPrevious() {
        if (this.history.size() > 1) {
            return true;
        }
        return false;
    }

    public void previous() {
        if (!hasPrevious()) {
            return;
        }
        // Drops the current input, then reports the new last entry as the input.
        this.history.remove(this.history.size() - 1);
        if (this.viewInputListeners != null) {
            this.viewInputListeners.viewInputChanged(this.history.get(this.history.size() - 1));
        }
    }

    public void viewInputChanged(Object input) {
        // A null input clears the whole history instead of being recorded; listeners still get the
        // null.
        if (input == null) {
            this.history.clear();
        } else {
            this.history.add(input);
        }
        if (this.viewInputListeners != null) {
            this.viewInputListeners.viewInputChanged(input);
        }
    }

    /**
     * The HomeAction moves the view back to the first object in the history and fires change events
     */
    public class HomeAction extends Action {

        /**
         * Constructor
         */
        public HomeAction() {
            setText("Home");
            setToolTipText("Home");
            setImageDescriptor(PlatformImage.IMG_ETOOL_HOME_NAV.getImageDescriptor(true));
            setDisabledImageDescriptor(PlatformImage.IMG_ETOOL_HOME_NAV.getImageDescriptor(false));
            // Starts disabled and is enabled only when there is more than one entry, since a
            // single entry is already home.
            setEnabled(false);
            addViewInputListener(new ViewInputListener() {

                public void viewInputChanged(Object object) {
                    setEnabled(hasPrevious());
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void run() {
            home();
        }
    }

    /**
     * The PreviousAction moves to the object that is previous from the view history and fire change events
     */
    public class PreviousAction extends Action {

        /**
         * Constructor
         */
        public PreviousAction() {
            setText("Previous");
            setToolTipText("Previous");
            setImageDescriptor(SharedIcon.ARROW_LEFT.getImageDescriptor(true));
            setDisabledImageDescriptor(SharedIcon.ARROW_LEFT.getImageDescriptor(false));
            setEnabled(false);
            addViewInputListener(new ViewInputListener() {

                public void viewInputChanged(Object object) {
                    setEnabled(hasPrevious());
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        public void run() {
            previous();
        }
    }

    /**
     * The NextAction keeps track of the object to become the next view input when run
     */
    public class NextAction extends Action {

        /**
         * The input to move to on run; null means nothing is waiting and the action is disabled.
         */
        private Object object;

        /**
         * Constructor
         */
        public NextAction() {
            setText("Next");
            setToolTipText("Next");
            setImageDescriptor(SharedIcon.ARROW_RIGHT.getImageDescriptor(true));
            setDisabledImageDescriptor(SharedIcon.ARROW_RIGHT.getImageDescriptor(false));
            setEnabled(false);
        }

        /**
         * Sets the object and enables this action if it is not null
         *
         * @param object to set
         */
        public void setObject(Object object) {
            this.object = object;
            setEnabled(object != null);
        }

        /**
         * Gets the object
         *
         * @return object
         */
        public Object getObject() {
            return this.object;
        }

        /**
         * {@inheritDoc}
         */
        public void run() {
            // Pushes the object onto the history, then clears it so the same object is not pushed
            // twice.
            viewInputChanged(this.object);
            setObject(null);
        }
    }
}
