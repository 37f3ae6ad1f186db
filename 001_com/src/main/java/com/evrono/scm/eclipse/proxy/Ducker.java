package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Ducks a method from an instance of an object.
 */
public class Ducker extends BasicInvocationHandler {

    protected Ducker(Object object) {
        super(object);
    }

    /*
     * @see BasicInvocationHandler#invoke(Method, Object[])
     */
    @Override
    protected Object invoke(Method method, Object[] args) throws Throwable {
        // The call is resolved by name and parameter types on the target's runtime class. The
        // target only has to have a matching public method, not implement the declaring interface.
        method = getObject().getClass().getMethod(method.getName(), method.getParameterTypes());
        return method.invoke(getObject(), args);
    }

    /**
     * @param <T> the object type
     * @param clazz the class type used to wrap the object
     * @param object the object or proxy to duck
     * @return a wrapped object
     */
    public static <T> T duck(Class<T> clazz, Object object) {
        if (object == null) {
            return null;
        }
        // Ducking a proxy ducks the object it wraps, so ducks do not stack.
        object = getObject(Object.class, object);
        Class<?>[] classes = JavaUtils.combine(Class.class, JavaUtils.getAllInterfaces(object), new Class[] { clazz });
        InvocationHandler handler = new Ducker(object);
        return ProxyUtils.newProxy(clazz, classes, handler);
    }

    /**
     * @param <T> the object type
     * @param clazz the class type used to wrap the objects
     * @param objects the objects to duck
     * @return the wrapped objects
     */
    public static <T> T[] duck(Class<T> clazz, Object[] objects) {
        if (objects == null) {
            return null;
        }
        Object[] ducks = JavaUtils.newArray(clazz, objects.length);
        for (int i = 0; i < objects.length; i++) {
            ducks[i] = duck(clazz, objects[i]);
        }
        return (T[]) ducks;
    }

    /**
     * @param <T> the object type
     * @param clazz the class type used to unwrap the object
     * @param object a ducked object
     * @return the actual object before ducking
     */
    public static <T> T unDuck(Class<T> clazz, T object) {
        return BasicInvocationHandler.getObject(clazz, object);
    }
}
