package com.evrono.scm.eclipse.event;

import com.evrono.scm.eclipse.proxy.BasicInvocationHandler;
import com.evrono.scm.eclipse.proxy.ProxyUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

/**
 * Proxy that runs listener calls on the SWT display thread whatever thread fires the event.
 */
public class EventThreadAdapter
        extends BasicInvocationHandler
{
    private static final Logger LOGGER = LoggerUtils.getLogger(EventThreadAdapter.class);

    public static <T> T adapt(Class<T> eventListenerType, T eventListener)
    {
        return ProxyUtils.newProxy(eventListenerType, new Class<?> [] { eventListenerType }, new EventThreadAdapter(eventListener));
    }

    private EventThreadAdapter(Object eventListener)
    {
        super(eventListener);
    }

    /**
     * @see BasicInvocationHandler#invoke(java.lang.reflect.Method,
     *      java.lang.Object [])
     */
    @Override
    protected Object invoke(Method method, Object [] args)
            throws IllegalAccessException, InvocationTargetException
    {
        // Display.getCurrent is non-null only on a UI thread, so the call runs directly there.
        if (Display.getCurrent() != null) {
            return method.invoke(getObject(), args);
        } else {
            // if the current thread is not a SWT thread, then delegate the
            // method to the display thread
            Runner runner = new Runner(method, args);
            // asyncExec followed by polling keeps this thread waiting until the runner finishes.
            // done is volatile, so the change and the result written before it are seen.
            Display.getDefault().asyncExec(runner);
            try {
                // Polls every 100 ms. An interrupt stops the wait and returns whatever returnValue
                // holds at that moment, possibly null.
                while (!runner.done) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING, e.toString(), e);
                Thread.currentThread().interrupt();
            }
            if (runner.error instanceof InvocationTargetException) {
                throw (InvocationTargetException) runner.error;
            } else if (runner.error instanceof IllegalAccessException) {
                throw (IllegalAccessException) runner.error;
            } else if (runner.error instanceof RuntimeException) {
                throw (RuntimeException) runner.error;
            }
            return runner.returnValue;
        }
    }

    private class Runner
            implements Runnable
    {
        private Method method;
        private Object [] args;
        private Object returnValue;
        private Exception error;
        private volatile boolean done;

        private Runner(Method method, Object [] args)
        {
            this.method = method;
            this.args = args;
        }

        /**
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            try {
                // An exception thrown by the listener is logged and handed back to the waiting
                // caller.
                returnValue = method.invoke(getObject(), args);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.toString(), e);
                error = e;
            }
            // Set after the call whether it succeeded or failed, so the polling caller never waits
            // forever on a failed call.
            done = true;
        }
    }
}
