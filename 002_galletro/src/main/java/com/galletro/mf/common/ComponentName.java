/*
 * Stores a component's domain, container and own name as final strings, and joins them with
 * colons, domain first, into the canonical name that toString also returns.
 */
package com.galletro.mf.common;

import com.galletro.mf.IComponentName;

/**
 * A component's name: domain, container and component, written domain:container:component.
 */
public class ComponentName implements IComponentName {
    private static final long serialVersionUID = 1L;

    private final String domainName;
    private final String containerName;
    private final String componentName;

    public ComponentName(String domainName, String containerName, String componentName) {
        this.domainName = domainName;
        this.containerName = containerName;
        this.componentName = componentName;
    }

    /**
     * Domain d, container c and component x give d:c:x; a null part shows as null, and colons
     * within a part are not escaped.
     */
    public String getCanonicalName() {
        return domainName + ":" + containerName + ":" + componentName;
    }

    public String toString() {
        return getCanonicalName();
    }
}
