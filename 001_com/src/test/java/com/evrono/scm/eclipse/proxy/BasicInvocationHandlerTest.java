/*
 * Checks that an exception thrown by the object behind a proxy reaches the caller as that same
 * exception type. The call goes either straight through BasicInvocationHandler or, for List.get,
 * through an added Intercept.
 */
package com.evrono.scm.eclipse.proxy;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Calls through a proxy reach the wrapped object, directly or through an intercept.
 */
class BasicInvocationHandlerTest {

    private static class Handler extends BasicInvocationHandler {

        private Handler(Object object, Method intercepted) {
            super(object);
            if (intercepted != null) {
                addIntercept(intercepted, new Intercept());
            }
        }
    }

    @Test
    void theWrappedObjectsExceptionReachesTheCaller() throws Exception {
        // A null method adds no intercept, so the loop runs the one assertion over both the direct
        // path and the intercepted path.
        for (Method intercepted : new Method[] { null, List.class.getMethod("get", int.class) }) {
            List<?> list = ProxyUtils.newProxy(List.class, new Class<?>[] { List.class }, new Handler(new ArrayList<String>(), intercepted));
            assertThrows(IndexOutOfBoundsException.class, () -> list.get(0));
        }
    }
}
