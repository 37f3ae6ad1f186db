/*
 * Data entity that also exposes a repository node; it adds no members.
 */
package com.evrono.scm.eclipse.team.server;

public interface IRTBNodeEntity extends IRTBDataEntity, IRTBNodeAccessor {
}
