package com.galletro.mf;

import java.io.Serializable;

/**
 * The name of a managed component: its domain, its container (the administration server it runs
 * in) and its own name.
 */
public interface IComponentName extends Serializable {
    /**
     * The name as one string, which tells the component from every other one.
     */
    public String getCanonicalName();
}
