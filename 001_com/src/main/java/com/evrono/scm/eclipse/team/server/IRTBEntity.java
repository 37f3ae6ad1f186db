/*
 * Shared identity of repository entities: their ids, validity and owning repository.
 */
package com.evrono.scm.eclipse.team.server;

public interface IRTBEntity {

    public String getId();

    public String getChangeId();

    public boolean isValid();

    public IRTBRepository getRepository();

}
