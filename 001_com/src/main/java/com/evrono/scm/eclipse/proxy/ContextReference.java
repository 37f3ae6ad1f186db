package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Binds a context to objects
 */
public class ContextReference extends BasicInvocationHandler {

    private static Method SET_CONTEXT_METHOD;
    private static Method GET_CONTEXT_METHOD;

    static {
        try {
            SET_CONTEXT_METHOD = IContextReference.class.getDeclaredMethod("setContext", new Class[] { IContext.class });
            GET_CONTEXT_METHOD = IContextReference.class.getDeclaredMethod("getContext");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private IContext context;

    protected ContextReference(Object object, IContext context) {
        super(object);

        this.context = context;
        addIntercept(SET_CONTEXT_METHOD, new SetContextIntercept());
        addIntercept(GET_CONTEXT_METHOD, new GetContextIntercept());
    }

    public class SetContextIntercept extends Intercept {

        @Override
        public Object invoke(Object proxy, Method method, Object object, Object[] args) {
            // This changes the context only for this proxy's handler. The context given to wrap is
            // left as it was.
            context = (IContext) args[0];
            return null;
        }
    }

    public class GetContextIntercept extends Intercept {

        @Override
        public Object invoke(Object proxy, Method method, Object object, Object[] args) {
            return context;
        }
    }

    /**
     * Creates a new proxy to bind the context to the object
     *
     * @param <T> the object type
     * @param clazz the object class
     * @param object the object
     * @param o the object or context from which to retrieve the context source
     * @return a proxy
     */
    public static <T> T wrap(Class<T> clazz, T object, Object o) {
        if (object == null) {
            return null;
        }
        // With no context obtainable from o, the object is returned as is, with no proxy.
        IContext context = getContext(o);
        if (context == null) {
            return object;
        }
        // An existing proxy is unwrapped before it is wrapped, so proxies do not nest and its
        // interfaces plus IContextReference become the proxy types.
        object = getObject(clazz, object);
        Class<?>[] classes = JavaUtils.combine(Class.class, JavaUtils.getAllInterfaces(object), new Class[] { IContextReference.class });
        InvocationHandler handler = new ContextReference(object, context);
        return ProxyUtils.newProxy(clazz, classes, handler);
    }

    /**
     * Creates a new proxies to bind the context to the objects
     *
     * @param <T> the object type
     * @param clazz the object class
     * @param objects the objects
     * @param o the object or context from which to retrieve the context source
     * @return a proxies
     */
    public static <T> T[] wrap(Class<T> clazz, T[] objects, Object o) {
        if (objects == null) {
            return null;
        }
        // The array is created with element type clazz, so the cast to T[] on return holds.
        Object[] wrapped = JavaUtils.newArray(clazz, objects.length);
        for (int i = 0; i < objects.length; i++) {
            wrapped[i] = wrap(clazz, objects[i], o);
        }
        return (T[]) wrapped;
    }

    /**
     * @param object the object
     * @return the context
     */
    public static IContext getContext(Object object) {
        if (object instanceof IContext) {
            return (IContext) object;
        }
        if (object instanceof IContextReference) {
            return ((IContextReference) object).getContext();
        }
        return null;
    }
}
