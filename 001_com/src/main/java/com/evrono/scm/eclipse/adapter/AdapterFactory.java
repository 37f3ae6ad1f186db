/*
 * Base for Eclipse adapter factories tied to one source type: getAdapter casts the incoming object
 * to that type, passes it through Globber.unGlob unless the factory was built with isGlob true,
 * then hands the result to the subclass's adapt. The one-argument constructor sets isGlob to
 * false.
 */
package com.evrono.scm.eclipse.adapter;

import com.evrono.scm.eclipse.proxy.Globber;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdapterFactory;

public abstract class AdapterFactory<T> implements IAdapterFactory {

    private static final Logger LOGGER = LoggerUtils.getLogger(AdapterFactory.class);

    private Class<T> type;
    private boolean isGlob;

    public AdapterFactory(Class<T> type) {
        this(type, false);
    }

    public AdapterFactory(Class<T> type, boolean isGlob) {
        this.type = type;
        this.isGlob = isGlob;
    }

    public Class<T> getType() {
        return type;
    }

    public abstract Object adapt(T adaptableObject, Class<?> adapterType) throws Exception;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) {
        try {
            if (isGlob) {
                return adapt(type.cast(adaptableObject), adapterType);
            }
            return adapt(Globber.unGlob(type, type.cast(adaptableObject)), adapterType);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
            return null;
        }
    }

}
