package com.galletro.ubroker.tools.rest;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;

import java.util.Enumeration;

/**
 * Builds REST and WS command descriptors. Each make method resets the descriptor first, then sets
 * a command code and appends its arguments in a fixed order. The receiver reads them back by
 * position with the fetch methods.
 */
public class WSRemoteCmdDescriptor
    extends ToolRemoteCmdDescriptor
    implements IRestCmdConst
{
    //---------------------------------------------------------------
    // Private methods
    //---------------------------------------------------------------

    private void cleanup()
    {
	// Clears any previous command so a reused descriptor carries no leftover arguments.
	m_command = 0;
	m_toolInstancePropSpec = null;
	resetArgList();
    }

    //---------------------------------------------------------------
    //  Public methods
    //---------------------------------------------------------------

    /**
     * Set WS deployment command with parameters.
     *
     * @param targetName  
     * @param wsname WS name
     * @param processid process id
     * @param pragmaval pragma value
     */
    public void makeDeployWSCmd (Object targetName, 
				 String wsname, 
				 String processid, 
				 String pragmaval)
    {
        this.cleanup();
        // DEPLOY_WS is shared by three overloads with different argument layouts, so the receiver
        // must distinguish them by argument count or type, for example with fetchSize.
        this.setCommand (DEPLOY_WS);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (processid);
        m_cmdArgsList.addElement (pragmaval);
    }

    /**
     * Set WS deployment command with parameters.  This particular method
     * supports passing a byte array rather than a later assignment to the
     * descriptor.
     *
     * @param targetName  
     * @param wsname WS name
     * @param filecontent file content
     * @param pragmaval pragma value
     */
    public void makeDeployWSCmd (Object targetName, 
				 String wsname, 
				 byte[] filecontent, 
				 String pragmaval)
    {
        this.cleanup();
        this.setCommand (DEPLOY_WS);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (wsname);
        // Three list arguments here instead of four. The bytes travel in m_fileContent, not in the
        // list.
        m_cmdArgsList.addElement (pragmaval);

	// the file content is not in the arg list
        m_fileContent = filecontent;
    }

    /**
     * Set WS deployment command with parameters.
     *
     * @param wsname WS name
     * @param pathname pathname
     */
    public void makeDeployWSCmd (String wsname, Object pathname)
    {
        this.cleanup();
        this.setCommand (DEPLOY_WS);
        // Unlike the other DEPLOY_WS forms, the name comes first, with no target before it.
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (pathname);
    }

    /**
     * Set undeploy WS command with parameters.
     *
     * @param groupName Chimera hierarchy node
     * @param targetName  Target package name
     * @param processid process id
     */
    public void makeUndeployWSCmd (IChimeraHierarchy groupName, 
				   Object targetName, 
				   String processid)
    {
        this.cleanup();
        this.setCommand (UNDEPLOY_WS);
        // UNDEPLOY_WS is used by two overloads, and the first argument is either a hierarchy node or
        // a name string.
        m_cmdArgsList.addElement (groupName);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (processid);
    }

    /**
     * Set unpublish command with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     * @param processid process id
     */
    public void makeUnpublishWSCmd (String wsname, 
				    Object targetName,
				    String processid)
    {
        this.cleanup();
        this.setCommand (UNPUBLISH_WS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (processid);
    }

    /**
     * Set WS undeployment command with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     * @param processid process id
     */
    public void makeUndeployWSCmd (String wsname, 
				   Object targetName,
				   String processid)
    {
        this.cleanup();
        this.setCommand (UNDEPLOY_WS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (processid);
    }

    /**
     * Set republish command with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     * @param processid process id
     * @param pragmaval pragma value
     * @param filecontent file content
     */
    public void makeRepublishWSCmd (String wsname, 
				    Object targetName,
				    String processid, 
				    String pragmaval, 
				    byte[] filecontent)
    {
        this.cleanup();
        this.setCommand (REPUBLISH_WS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (processid);
        m_cmdArgsList.addElement (pragmaval);
        // The republish content travels inside the argument list, unlike the byte array form of
        // deploy.
        m_cmdArgsList.addElement (filecontent);
    }

    /**
     * Set WS query command with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeQueryWSCmd (String wsname, Object targetName)
    {
        this.cleanup();
        this.setCommand (QUERY_WS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "list" with parameters.
     *
     * @param targetName  Target package name
     */
    public void makeListWSCmd (Object targetName)
    {
        this.cleanup();
        this.setCommand (LIST_WS);
        m_cmdArgsList.addElement (targetName);
    }

    public void makeTestWSCmd (Object targetName)
    {
        this.cleanup();
        this.setCommand (TEST_WS);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set REST command "ping" with parameters.
     *
     * @param targetName  Target package name
     */
    public void makePingRestCmd (Object targetName)
    {
        this.cleanup();
        this.setCommand (PING_REST);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set REST command "query" with parameters.
     *
     * @param targetName Target package name
     */
    public void makeQueryRestCmd (Object targetName)
    {
        this.cleanup();
        this.setCommand (QUERY_REST);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "getrtstats" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeGetRTStatsCmd (String wsname, Object targetName)
    {
        this.cleanup();
        this.setCommand (GET_RT_STATS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "resetrtstats" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeResetRTStatsCmd (String wsname, Object targetName)
    {
        this.cleanup();
        this.setCommand (RESET_RT_STATS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set REST command "getdefaults" with parameters.
     *
     * @param targetName  Target package name
     */
    public void makeGetRTDefaultsCmd (Object targetName)
    {
        this.cleanup();
        this.setCommand (GET_RT_DEFAULTS);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set REST command "updatedefaults" with parameters.
     *
     * @param targetName  Target package name
     * @param pkgv  value pairs
     */
    public void makeUpdateRTDefaultsCmd (Object targetName, Object pkgv)
    {
        this.cleanup();
        this.setCommand (UPDATE_RT_DEFAULTS);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (pkgv);
    }

    /**
     * Set REST command "updateonedefault" with parameters.
     *
     * @param key    key
     * @param value  value
     * @param targetName  Target package name
     */
    public void makeUpdateOneRTDefaultCmd (String key, String value, Object targetName)
    {
        this.cleanup();
        this.setCommand (UPDATE_ONE_RT_DEFAULT);
        m_cmdArgsList.addElement (key);
        m_cmdArgsList.addElement (value);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set REST command "resetdefaults" with parameters.
     *
     * @param targetName  Target package name
     */
    public void makeResetRTDefaultsCmd (Object targetName)
    {
        this.cleanup();
        this.setCommand (RESET_RT_DEFAULTS);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "getproperties" with parameters.
     *
     * @param wsname WS name
     * @param targetName     Target package name
     */
    public void makeGetRTPropertiesCmd (String wsname, Object targetName)
    {
        this.cleanup();
        this.setCommand (GET_RT_PROPERTIES);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "updateproperties" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     * @param listOfPairs List of pairs
     */
    public void makeUpdateRTPropertiesCmd (String wsname, 
					   Object targetName, 
					   Object listOfPairs)
    {
        this.cleanup();
        this.setCommand (UPDATE_RT_PROPERTIES);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
        m_cmdArgsList.addElement (listOfPairs);
    }

    /**
     * Set WS command "updateoneproperty" with parameters.
     *
     * @param key Key
     * @param wsname WS name
     * @param value  Value for the key
     * @param targetName  Target package name
     */
    public void makeUpdateOneRTPropCmd (String wsname, 
					String key, 
					String value,
					Object targetName)
    {
        this.cleanup();
        this.setCommand (UPDATE_ONE_RT_PROP);
        // The argument order is name, key, value, target, which differs from the parameter names
        // in the javadoc above.
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (key);
        m_cmdArgsList.addElement (value);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "resetproperties" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeResetRTPropertiesCmd (String wsname, Object targetName)
    {
        this.cleanup();
        this.setCommand (RESET_RT_PROPERTIES);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "disable" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeDisableWSCmd(String wsname, Object targetName)
    {
        this.cleanup();
        this.setCommand (DISABLE_WS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "enable" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeEnableWSCmd(String wsname, Object targetName)
    {
        this.cleanup();
        this.setCommand (ENABLE_WS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "getterrs" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeGetLogCmd (String wsname, 
			       String numlines, 
			       String processId, 
			       String minseq, 
			       Object targetName)
    {
        this.cleanup();
        this.setCommand (GET_LOGS);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (numlines);
        m_cmdArgsList.addElement (processId);
        m_cmdArgsList.addElement (minseq);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Set WS command "getterroff" with parameters.
     *
     * @param wsname WS name
     * @param targetName  Target package name
     */
    public void makeGetLogOffsetCmd (String wsname, 
				     String processId, 
				     String minseq,
				     Object targetName)
    {
        this.cleanup();
        this.setCommand (GET_LOG_OFFSET);
        m_cmdArgsList.addElement (wsname);
        m_cmdArgsList.addElement (processId);
        m_cmdArgsList.addElement (minseq);
        m_cmdArgsList.addElement (targetName);
    }

    public void makeWSAuthValCmd (Object targetName)
    {
        this.cleanup();
        this.setCommand (QUERY_WEBAUTH);
        m_cmdArgsList.addElement (targetName);
    }

    /**
     * Get first arg.
     *
     * @return a object
     */
    public Object fetchFirstArg ()
    {
        // Each fetch method walks the argument list from the start. Asking for a position past the
        // end throws NoSuchElementException from nextElement, so check fetchSize first.
        Enumeration args = this.getArgsList();
        return args.nextElement();
    }

    /**
     * Get second arg.
     *
     * @return a object
     */
    public Object fetchSecondArg ()
    {
        Enumeration args = this.getArgsList();
        args.nextElement();
        return args.nextElement();
    }

    /**
     * Get third arg.
     *
     * @return a object
     */
    public Object fetchThirdArg ()
    {
        Enumeration args = this.getArgsList();
        args.nextElement();
        args.nextElement();
        return args.nextElement();
    }

    /**
     * Get fourth arg.
     *
     * @return a object
     */
    public Object fetchFourthArg ()
    {
        Enumeration args = this.getArgsList();
        args.nextElement();
        args.nextElement();
        args.nextElement();
        return args.nextElement();
    }

    /**
     * Get fifth arg.
     *
     * @return a object
     */
    public Object fetchFifthArg ()
    {
        Enumeration args = this.getArgsList();
        args.nextElement();
        args.nextElement();
        args.nextElement();
        args.nextElement();
        return args.nextElement();
    }

    /**
     * Counts only the list arguments, so it does not include m_fileContent.
     */
    public int fetchSize ()
    {
	return this.m_cmdArgsList.size();
    }
}
