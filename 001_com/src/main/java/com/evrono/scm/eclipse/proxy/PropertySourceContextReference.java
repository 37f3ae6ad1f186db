/*
 * Wraps an object in a dynamic proxy whose handler answers adapter lookups and property source
 * calls itself instead of passing them straight to the wrapped object. The static block resolves
 * the intercepted interface methods once, four shared stateless intercepts handle them, and the
 * constructor registers each method with its intercept on a new handler. The static wrap methods
 * build the proxy through ProxyUtils, and they skip wrapping when the object is null or no context
 * can be found. The PropertyID redirection lets a single proxy serve property calls for several
 * adapter types.
 */
package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.property.IPropertyDescriptorFactory;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.property.PropertyID;
import com.evrono.scm.eclipse.tester.Tester;
import com.evrono.scm.eclipse.util.JavaUtils;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.views.properties.IPropertySource2;

/**
 * Context reference for property sources. Intercepts adapter lookups and the property source calls so that
 * they are answered through the context aware proxy.
 */
public class PropertySourceContextReference extends ContextReference {

    /**
     * Keys under which the constructor registers intercepts, resolved once per class load and
     * shared by every instance.
     */
    private static Method GET_ADAPTER_METHOD;
    private static Method GET_PROPERTY_DESCRIPTOR_METHOD;
    private static Method GET_PROPERTY_DESCRIPTORS_METHOD;
    private static Method GET_PROPERTY_VALUE_METHOD;
    private static Method SET_PROPERTY_VALUE_METHOD;
    private static Method IS_PROPERTY_SET_METHOD;
    private static Method IS_PROPERTY_RESETTABLE_METHOD;
    private static Method RESET_PROPERTY_VALUE_METHOD;

    static {
        // Descriptor lookup by name is taken from the project's own IPropertySource, resettable
        // checks from IPropertySource2, and the rest from the Eclipse IPropertySource. If a lookup
        // fails, the class cannot initialize, so no proxy of this kind can be built.
        try {
            GET_ADAPTER_METHOD = IAdaptable.class.getDeclaredMethod("getAdapter", Class.class);
            GET_PROPERTY_DESCRIPTOR_METHOD = IPropertySource.class.getDeclaredMethod("getPropertyDescriptor",
                    String.class);
            GET_PROPERTY_DESCRIPTORS_METHOD = org.eclipse.ui.views.properties.IPropertySource.class
                    .getDeclaredMethod("getPropertyDescriptors");
            GET_PROPERTY_VALUE_METHOD = org.eclipse.ui.views.properties.IPropertySource.class.getDeclaredMethod(
                    "getPropertyValue", Object.class);
            SET_PROPERTY_VALUE_METHOD = org.eclipse.ui.views.properties.IPropertySource.class.getDeclaredMethod(
                    "setPropertyValue", Object.class, Object.class);
            IS_PROPERTY_SET_METHOD = org.eclipse.ui.views.properties.IPropertySource.class.getDeclaredMethod(
                    "isPropertySet", Object.class);
            IS_PROPERTY_RESETTABLE_METHOD = IPropertySource2.class.getDeclaredMethod("isPropertyResettable",
                    Object.class);
            RESET_PROPERTY_VALUE_METHOD = org.eclipse.ui.views.properties.IPropertySource.class.getDeclaredMethod(
                    "resetPropertyValue", Object.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class GetAdapterIntercept extends BasicInvocationHandler.Intercept {
        @Override
        public Object invoke(Object proxy, Method method, Object delegate, Object[] args) throws Throwable {
            // IActionFilter requests get the shared Tester without asking the adapter manager.
            // Every other type is looked up for the proxy rather than the delegate, so adapter
            // factories receive the wrapped object; the delegate is never used here.
            Class type = (Class) args[0];
            if (IActionFilter.class == type) {
                return Tester.INSTANCE;
            }
            return Platform.getAdapterManager().getAdapter(proxy, type);
        }
    }

    private static class GetPropertyDescriptorIntercept extends BasicInvocationHandler.Intercept {
        @Override
        public Object invoke(Object proxy, Method method, Object delegate, Object[] args) throws Throwable {
            // The proxy must implement the project's IPropertySource. Its own factory builds the
            // descriptor for the proxy, and the delegate's implementation is never called.
            IPropertySource propertySource = (IPropertySource) proxy;
            IPropertyDescriptorFactory factory = propertySource.getPropertyDescriptorFactory();
            return factory.getPropertyDescriptor(propertySource, (String) args[0]);
        }
    }

    private static class GetPropertyDescriptorsIntercept extends BasicInvocationHandler.Intercept {
        @Override
        public Object invoke(Object proxy, Method method, Object delegate, Object[] args) throws Throwable {
            // As for the single descriptor, the list comes from the proxy's factory and not from
            // the delegate.
            IPropertySource propertySource = (IPropertySource) proxy;
            IPropertyDescriptorFactory factory = propertySource.getPropertyDescriptorFactory();
            return factory.getPropertyDescriptors(propertySource);
        }
    }

    private static class PropertySourceIntercept extends BasicInvocationHandler.Intercept {

        @Override
        public Object invoke(Object proxy, Method method, Object delegate, Object[] args) throws Throwable {
            // A PropertyID redirects the call to the adapter of its type, using the plain property name
            if (args[0] instanceof PropertyID) {
                // The caller's args array is changed in place. Only the first argument is
                // replaced, so a value passed to setPropertyValue stays in args[1]. A null id
                // fails the instanceof test and passes through unchanged.
                PropertyID propertyID = (PropertyID) args[0];
                delegate = PluginUtils.adapt(proxy, propertyID.getType());
                args[0] = propertyID.getName();
            }
            // The base intercept receives the delegate and arguments, swapped if a PropertyID was
            // given and otherwise as received.
            return super.invoke(proxy, method, delegate, args);
        }
    }

    /**
     * Stateless, so one instance of each intercept serves every handler; PROPERTY_SOURCE_INTERCEPT
     * is registered under five methods.
     */
    private static BasicInvocationHandler.Intercept GET_ADAPTER_INTERCEPT = new GetAdapterIntercept();
    private static BasicInvocationHandler.Intercept GET_PROPERTY_DESCRIPTOR_INTERCEPT = new GetPropertyDescriptorIntercept();
    private static BasicInvocationHandler.Intercept GET_PROPERTY_DESCRIPTORS_INTERCEPT = new GetPropertyDescriptorsIntercept();
    private static BasicInvocationHandler.Intercept PROPERTY_SOURCE_INTERCEPT = new PropertySourceIntercept();

    protected PropertySourceContextReference(Object object, IContext context) {
        super(object, context);
        // Eight methods are intercepted; calls to any other method get no intercept from this
        // constructor.
        addIntercept(GET_ADAPTER_METHOD, GET_ADAPTER_INTERCEPT);
        addIntercept(GET_PROPERTY_DESCRIPTOR_METHOD, GET_PROPERTY_DESCRIPTOR_INTERCEPT);
        addIntercept(GET_PROPERTY_DESCRIPTORS_METHOD, GET_PROPERTY_DESCRIPTORS_INTERCEPT);
        addIntercept(GET_PROPERTY_VALUE_METHOD, PROPERTY_SOURCE_INTERCEPT);
        addIntercept(SET_PROPERTY_VALUE_METHOD, PROPERTY_SOURCE_INTERCEPT);
        addIntercept(IS_PROPERTY_SET_METHOD, PROPERTY_SOURCE_INTERCEPT);
        addIntercept(IS_PROPERTY_RESETTABLE_METHOD, PROPERTY_SOURCE_INTERCEPT);
        addIntercept(RESET_PROPERTY_VALUE_METHOD, PROPERTY_SOURCE_INTERCEPT);
    }

    public static <T> T wrap(Class<T> type, T object, Object context) {
        // A null object yields null, and an object with no resolvable context is returned
        // unwrapped. Otherwise the proxy implements every interface of the object that getObject
        // returns, plus IContextReference.
        if (object == null) {
            return null;
        }

        IContext contextObject = getContext(context);
        if (contextObject == null) {
            return object;
        }
        object = getObject(type, object);
        Class[] interfaces = JavaUtils.combine(Class.class, JavaUtils.getAllInterfaces(object),
                new Class[] { IContextReference.class });
        PropertySourceContextReference handler = new PropertySourceContextReference(object, contextObject);
        return ProxyUtils.newProxy(type, interfaces, handler);
    }

    public static <T> T[] wrap(Class<T> type, T[] objects, Object context) {
        if (objects == null) {
            return null;
        }
        // The result array has the same length, with its component type taken from type. Each
        // element is wrapped on its own, so a null element stays null and the context is resolved
        // once per element.
        T[] results = JavaUtils.newArray(type, objects.length);
        for (int i = 0; i < objects.length; i++) {
            results[i] = wrap(type, objects[i], context);
        }
        return results;
    }

}
