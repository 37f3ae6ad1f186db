/*
 * Builds a JDK dynamic proxy by trying one candidate class loader after another until one can
 * define the proxy class. The candidates are gathered into a set, so duplicates are tried only
 * once. If every loader fails, the last failure is logged and rethrown wrapped in a
 * RuntimeException.
 */
package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProxyUtils {

    private static final Logger LOGGER = LoggerUtils.getLogger(ProxyUtils.class);

    public static <T> T newProxy(Class<T> type, Class<?>[] interfaces, InvocationHandler handler,
            ClassLoader... classLoaders) {

        /*
         * Add other candidate classloader to the list
         */
        HashSet<ClassLoader> CLASSLOADERS = JavaUtils.getClassLoaders();
        // The loaders of the requested type, the handler, this class, the extra arguments and each
        // interface are all candidates. The interfaces have to be visible from whichever loader
        // succeeds.
        CLASSLOADERS.add(type.getClassLoader());
        CLASSLOADERS.add(handler.getClass().getClassLoader());
        CLASSLOADERS.add(ProxyUtils.class.getClassLoader());
        JavaUtils.addAll(CLASSLOADERS, classLoaders);
        for (Class<?> interfaze : interfaces) {
            CLASSLOADERS.add(interfaze.getClassLoader());
        }

        Exception exception = null;

        /*
         * Try using each classloader until the first succeeds.
         */
        for (ClassLoader classLoader : CLASSLOADERS) {
            // The set's iteration order is unspecified. A cast failure inside the private newProxy
            // is caught as well, so it also moves the loop on to the next loader.
            try {
                return newProxy(type, classLoader, interfaces, handler);
            } catch (Exception e) {
                /*
                 * Remember the failure and try the next classloader.
                 */
                exception = e;
            }
        }
        /*
         * Log the last exception.
         */
        LOGGER.log(Level.FINEST, exception.toString(), exception);

        // The cause is the failure from the last loader tried.
        throw new RuntimeException(exception);
    }

    private static <T> T newProxy(Class<T> type, ClassLoader classLoader, Class<?>[] interfaces,
            InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(classLoader, interfaces, handler));
    }

}
