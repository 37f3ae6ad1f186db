package com.evrono.scm.eclipse.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Provides proxies whose methods all return null.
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
        // Every method returns null, including equals, hashCode and toString. A method returning a
        // primitive therefore throws rather than returning a value.
        return null;
    }
}
