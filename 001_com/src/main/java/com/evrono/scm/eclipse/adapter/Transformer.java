package com.evrono.scm.eclipse.adapter;

import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;

/**
 * The Transformer is used to transform an object to an adapted object by adapting the object in many steps.
 */
public class Transformer implements IAdapterFactory {

    private static final Logger LOGGER = LoggerUtils.getLogger(Transformer.class);

    /**
     * The Link is used to track the adapter factories to ensure that no infinite loop occurs
     * 
     */
    private class Link {

        private IAdapterFactory adapterFactory;
        private Link previous;

        private Link() {
        }

        private Link(IAdapterFactory adapterFactory, Link previous) {
            this.adapterFactory = adapterFactory;
            this.previous = previous;
        }

        /**
         * Walks back to the head, so the cost grows with path length; a null factory argument
         * matches the empty head.
         */
        private boolean hasUsed(IAdapterFactory adapterFactory) {
            if (this.adapterFactory == adapterFactory) {
                return true;
            } else if (this.previous == null) {
                return false;
            }
            return this.previous.hasUsed(adapterFactory);
        }

    }

    /**
     * Sorts factories so that a narrower source type comes before a broader one, then puts sources
     * the object already is ahead of sources it is not.
     */
    private class FactoryComparator implements Comparator<IAdapterFactory> {

        private Object object;

        private FactoryComparator(Object object) {
            this.object = object;
        }

        @Override
        public int compare(IAdapterFactory adapterA, IAdapterFactory adapterB) {
            Class<?> sourceA = sourceMap.get(adapterA);
            Class<?> sourceB = sourceMap.get(adapterB);
            // Factories absent from sourceMap would give a null source and a NullPointerException
            // here; every factory in targetMap is added to sourceMap first.
            if (sourceA.isAssignableFrom(sourceB)) {
                return 1;
            } else if (sourceB.isAssignableFrom(sourceA)) {
                return -1;
            } else if (sourceA.isInstance(object)) {
                return -1;
            } else if (sourceB.isInstance(object)) {
                return 1;
            }
            // Unrelated sources that the object matches equally compare as equal, so the sort
            // keeps their registration order.
            return 0;
        }
    }

    /**
     * Maps each factory to the one source class it adapts from; registering the same factory again
     * replaces its source.
     */
    private HashMap<IAdapterFactory, Class<?>> sourceMap = new HashMap<IAdapterFactory, Class<?>>();
    private HashMap<Class<?>, List<IAdapterFactory>> targetMap = new HashMap<Class<?>, List<IAdapterFactory>>();

    /**
     * Adds the given adapter factory to this transformer
     * 
     * @param adapterFactory the adapter factory to add
     */
    public void addAdapterFactory(AdapterFactory<?> adapterFactory) {
        addAdapterFactory(adapterFactory.getType(), adapterFactory);
    }

    /**
     * Adds the given adapter factory with similar source class
     * 
     * @param sourceClass The class of the source object
     * @param adapterFactory The adapter factory that will adapt the object of type sourceClass
     */
    public void addAdapterFactory(Class<?> sourceClass, IAdapterFactory adapterFactory) {
        sourceMap.put(adapterFactory, sourceClass);
        for (Class<?> adapter : adapterFactory.getAdapterList()) {
            List<IAdapterFactory> factories = targetMap.get(adapter);
            if (factories == null) {
                factories = new ArrayList<IAdapterFactory>();
                targetMap.put(adapter, factories);
            }
            // Duplicate registration adds the factory to the list again; hasUsed still stops it
            // from repeating on one path.
            factories.add(adapterFactory);
        }
    }

    /**
     * Registers this transformer with the platform
     */
    public void register() {
        // The set removes duplicate source classes so the platform registers this transformer only
        // once per source.
        HashSet<Class<?>> sources = new HashSet<Class<?>>();
        sources.addAll(sourceMap.values());
        for (Class<?> source : sources.toArray(new Class[sources.size()])) {
            Platform.getAdapterManager().registerAdapters(this, source);
        }
    }

    @Override
    public Class<?>[] getAdapterList() {
        // The transformer reports every target of every factory it holds, which lets it chain
        // through several adapters.
        return targetMap.keySet().toArray(new Class[targetMap.size()]);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Object getAdapter(Object object, Class adapterType) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("getAdapter(" + object + "," + adapterType.getSimpleName() + ")");
        }
        Object adapter = transform(object, adapterType, new Link());
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("getAdapter(" + object + "," + adapterType.getSimpleName() + ") = " + adapter);
        }
        return adapter;
    }

    /**
     * Transforms object to the given target type by finding the right sequence to adapt to the target type
     * 
     * @param object The object to adapt
     * @param targetClass The type to adapt to
     * @param link The chain of adapter factories already used
     * @return The adapted object
     */
    private Object transform(Object object, Class<?> targetClass, Link link) {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest("transform(" + object + "," + targetClass.getSimpleName() + ")");
        }
        // This also ends the recursion once an intermediate source type is reached; a null object
        // is never an instance, so it continues on to the factories.
        if (targetClass.isInstance(object)) {
            // no adaptation needed as the object is already of the correct type
            return object;
        }
        // Obtain any adaptors that adapt to the target type (including subtypes)
        List<IAdapterFactory> factories = new ArrayList<IAdapterFactory>(getFactories(targetClass));
        // The sort works on a copy, so the list stored in targetMap keeps its registration
        // order for later calls.
        Collections.sort(factories, new FactoryComparator(object));
        // Attempt to adapt.
        // For each adaptor, determine its source type and recursively attempt to transform the object to it
        for (IAdapterFactory factory : factories) {
            // ignore any factories that have been used
            if (link.hasUsed(factory)) {
                continue;
            }
            // get the source type the adaptor adapts from
            Class<?> adaptorClass = sourceMap.get(factory);
            // transform the object to the source type
            Object adaptedObject = transform(object, adaptorClass, new Link(factory, link));
            if (adaptedObject != null) {
                // The first source that can be reached wins; a null result here is returned and no
                // other factory is tried.
                return factory.getAdapter(adaptedObject, targetClass);
            }
        }
        return null;
    }

    /**
     * An exact target match returns the stored list itself; otherwise a new list collects the
     * factories of every registered subtype.
     */
    private List<IAdapterFactory> getFactories(Class<?> adapterClass) {
        List<IAdapterFactory> factories = targetMap.get(adapterClass);
        if (factories == null) {
            factories = new ArrayList<IAdapterFactory>();
            for (Class<?> adaptedClass : targetMap.keySet()) {
                if (adapterClass.isAssignableFrom(adaptedClass)) {
                    factories.addAll(targetMap.get(adaptedClass));
                }
            }
        }
        return factories;
    }
}
