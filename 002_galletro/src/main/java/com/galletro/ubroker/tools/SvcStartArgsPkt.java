package com.galletro.ubroker.tools;

/**
 * What a service is started with: the start policy of its personality, its property path and
 * name, and the property manager that holds its configuration.
 */
public class SvcStartArgsPkt
{
    final Object m_policy;
    final String m_propName;
    final String m_svcName;
    final PropMgrPlugin m_pmpObject;

    public SvcStartArgsPkt(Object policy, String propName, String svcName, PropMgrPlugin pmpObject)
    {
        m_policy = policy;
        m_propName = propName;
        m_svcName = svcName;
        m_pmpObject = pmpObject;
    }
}
