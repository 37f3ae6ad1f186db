/*
 * Anything that can hand back the repository node it refers to.
 */
package com.evrono.scm.eclipse.team.server;

public interface IRTBNodeAccessor {

    public IRTBNode getNode();

}
