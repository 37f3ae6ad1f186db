package com.evrono.scm.eclipse.proxy;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Provides proxies whose methods return null, or a default value where null cannot be returned.
 */
public class NullReference implements INullReference, InvocationHandler {

    /**
     * Instantiates a null reference
     *
     * @param <T> the type of null reference wanted
     * @param clazz the class type of null reference
     * @return a null reference
     */
    public static <T> T get(Class<T> clazz) {
        // INullReference is added so callers can detect these proxies with instanceof.
        Class<?>[] classes = new Class<?>[] { clazz, INullReference.class };
        InvocationHandler handler = new NullReference();
        return ProxyUtils.newProxy(clazz, classes, handler);
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        // equals and hashCode use identity. Every other method returns null, including toString,
        // except that a method returning a primitive returns that primitive's default value.
        if ("equals".equals(method.getName()) && method.getParameterTypes().length == 1) {
            return proxy == args[0];
        }
        if ("hashCode".equals(method.getName()) && method.getParameterTypes().length == 0) {
            return System.identityHashCode(proxy);
        }
        Class<?> type = method.getReturnType();
        if (type.isPrimitive() && type != void.class) {
            return Array.get(Array.newInstance(type, 1), 0);
        }
        return null;
    }
}
