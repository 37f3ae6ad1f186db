package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

/**
 * Glues object instances together to form a single instance of a class corresponding to those objects.
 */
public class Globber extends BasicInvocationHandler {

    private static final Logger LOGGER = LoggerUtils.getLogger(Globber.class);

    private static Method SET_PERMANENT_METHOD;
    private static Method IS_PERMANENT_METHOD;

    static {
        try {
            SET_PERMANENT_METHOD = IGlob.class.getDeclaredMethod("setPermanent", new Class[] { boolean.class });
            IS_PERMANENT_METHOD = IGlob.class.getDeclaredMethod("isPermanent");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private List<Object> objects;
    private boolean isPermanent;

    protected Globber(List<Object> objects) {
        // The first object is the fallback target and the equals target. An empty list throws
        // here.
        super(objects.get(0));
        this.objects = objects;
        addIntercept(SET_PERMANENT_METHOD, new SetPermanentIntercept());
        addIntercept(IS_PERMANENT_METHOD, new IsPermanentIntercept());
    }

    /**
     * A HashSet removes duplicate interfaces, which Proxy creation rejects. IGlob is always added.
     */
    private Class<?>[] getTypes() {
        HashSet<Class<?>> types = new HashSet<Class<?>>();
        types.add(IGlob.class);
        for (Object object : objects) {
            for (Class<?> type : JavaUtils.getAllInterfaces(object)) {
                types.add(type);
            }
        }
        return types.toArray(new Class<?>[types.size()]);
    }

    @Override
    protected Object invoke(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Class<?> methodClass = method.getDeclaringClass();
        // The first object, in list order, that implements the method's declaring type handles the
        // call. Earlier objects win over later ones.
        for (Object object : objects) {
            if (methodClass.isInstance(object)) {
                LOGGER.finest(object.getClass().getName() + " -> " + method);
                return method.invoke(object, args);
            }
        }
        LOGGER.finest(getObject().getClass().getName() + " -> " + method);
        return method.invoke(getObject(), args);
    }

    public class SetPermanentIntercept extends Intercept {

        @Override
        public Object invoke(Object proxy, Method method, Object object, Object[] args) throws Throwable {
            isPermanent = ((Boolean) args[0]).booleanValue();
            return null;
        }
    }

    public class IsPermanentIntercept extends Intercept {

        @Override
        public Object invoke(Object proxy, Method method, Object object, Object[] args) throws Throwable {
            return isPermanent;
        }
    }

    /**
     * Creates a new glued object
     *
     * @param <T> the glued type
     * @param clazz the glued class
     * @param object1 an object to glue
     * @param object2 further objects to glue
     * @return a glued object
     */
    public static <T> T glob(Class<T> clazz, T object1, Object... object2) {
        if (object1 == null) {
            return null;
        }
        // Objects already globbed are flattened into one list, so a glob never holds another
        // glob's proxy.
        List<Object> objects = unGlob(object1);
        for (Object o : object2) {
            objects.addAll(unGlob(o));
        }
        Globber globber = new Globber(objects);
        return ProxyUtils.newProxy(clazz, globber.getTypes(), globber);
    }

    /**
     * Unwraps an object from its glue to retrieve the glued objects
     *
     * @param object an object glued to others
     * @return the glued object (if it is not glued) or a list of the objects glued to the object
     */
    public static List<Object> unGlob(Object object) {
        if (object == null) {
            return new ArrayList<Object>();
        }
        if (object instanceof Proxy) {
            InvocationHandler handler = Proxy.getInvocationHandler(object);
            if (handler instanceof Globber) {
                Globber globber = (Globber) handler;
                // A copy is returned, so callers adding to the list do not change the glob.
                return new ArrayList<Object>(globber.objects);
            }
        }
        ArrayList<Object> objects = new ArrayList<Object>();
        objects.add(object);
        return objects;
    }

    /**
     * Unwrap an object to retrieve an object glued to the object
     *
     * @param <T> the object type
     * @param clazz the type of object desired
     * @param object an object glued to others
     * @return the object if it is not glued or an object on the list of objects glued to it
     */
    public static <T> T unGlob(Class<T> clazz, T object) {
        // A permanent glob is never unglued. isPermanent goes through the proxy to this handler's
        // flag.
        if ((object instanceof IGlob) && ((IGlob) object).isPermanent()) {
            return object;
        }
        if (object instanceof Proxy) {
            InvocationHandler handler = Proxy.getInvocationHandler(object);
            if (handler instanceof Globber) {
                Globber globber = (Globber) handler;
                // The first glued object that is an instance of clazz is returned. When none
                // matches, the proxy itself comes back.
                for (Object o : globber.objects) {
                    if (clazz.isInstance(o)) {
                        return clazz.cast(o);
                    }
                }
            }
        }
        return object;
    }
}
