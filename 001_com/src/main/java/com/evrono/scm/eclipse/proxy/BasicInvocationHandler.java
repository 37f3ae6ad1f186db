package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * An interceptor for binding to an object
 */
public class BasicInvocationHandler implements InvocationHandler {

    private static Method EQUALS_METHOD;
    private static Intercept EQUALS_INTERCEPT;

    static {
        try {
            // Keyed by Object.equals, which is the Method a proxy passes to the handler for equals
            // calls on any interface.
            EQUALS_METHOD = Object.class.getDeclaredMethod("equals", new Class[] { Object.class });
            EQUALS_INTERCEPT = new EqualsIntercept();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private HashMap<Method, Intercept> intercepts = new HashMap<Method, Intercept>();
    private Object object;

    protected BasicInvocationHandler(Object object) {
        this.object = object;
        // Every handler intercepts equals, so the wrapped object is compared against the unwrapped
        // argument rather than against the proxy.
        addIntercept(EQUALS_METHOD, EQUALS_INTERCEPT);
    }

    /**
     * @param method the method to intercept
     * @param intercept the intercept
     */
    protected void addIntercept(Method method, Intercept intercept) {
        intercepts.put(method, intercept);
    }

    /**
     * @return the object
     */
    protected Object getObject() {
        return object;
    }

    /*
     * @see InvocationHandler#invoke(Object, Method, Object[])
     */
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Intercept intercept = intercepts.get(method);
        // Intercepts are matched by exact Method identity. A method declared on another interface
        // with the same signature is not intercepted.
        try {
            return intercept == null ? invoke(method, args) : intercept.invoke(proxy, method, object, args);
        } catch (InvocationTargetException e) {
            // The wrapped object's own exception reaches the caller as it was thrown.
            throw e.getCause();
        }
    }

    /**
     * Method invoked if there is no intercept for the method being invoked
     *
     * @param method the method called on the proxy
     * @param args the arguments of the method called
     * @return the result of the method call
     * @throws Throwable
     */
    protected Object invoke(Method method, Object[] args) throws Throwable {
        return method.invoke(object, args);
    }

    public static class EqualsIntercept extends Intercept {

        @Override
        public Object invoke(Object proxy, Method method, Object object, Object[] args) throws Throwable {
            // The argument is unwrapped first, so a proxy compares equal to another proxy of the
            // same target or to the target itself.
            return object.equals(getObject(Object.class, args[0]));
        }
    }

    public static class Intercept {

        public Object invoke(Object proxy, Method method, Object object, Object[] args) throws Throwable {
            return method.invoke(object, args);
        }
    }

    /**
     * @param <T> the object type
     * @param clazz the class type
     * @param object the object of the proxy or object itself
     * @return the object or the proxy's object
     */
    public static <T> T getObject(Class<T> clazz, T object) {
        // Unwrapping goes through only one proxy layer, and only when the wrapped object is an
        // instance of clazz. Otherwise the argument comes back unchanged.
        if (object instanceof Proxy) {
            InvocationHandler handler = Proxy.getInvocationHandler(object);
            if (handler instanceof BasicInvocationHandler) {
                BasicInvocationHandler ih = (BasicInvocationHandler) handler;
                if (clazz.isInstance(ih.object)) {
                    return clazz.cast(ih.object);
                }
            }
        }
        return object;
    }

    /**
     * Compares the two objects to see if they are equal
     *
     * @param o1 object 1
     * @param o2 object 2
     * @return true if equals
     */
    public static boolean areEqual(Object o1, Object o2) {
        return JavaUtils.areEqual(getObject(Object.class, o1), getObject(Object.class, o2));
    }
}
