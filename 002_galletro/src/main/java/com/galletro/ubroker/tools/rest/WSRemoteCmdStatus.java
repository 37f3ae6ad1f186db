/*
 * Carries the outcome of a remote REST tooling command: one side stores a payload through a set
 * method and the other reads it back through the matching fetch method. Every setter hands its
 * argument to addResultSet_setStatus. Every fetch method, getWebAuthVal included, has the same
 * body: it returns null unless getSuccessOrFailure() is true, and otherwise returns the next
 * element of getResultSet(). Because the bodies are identical, the method name only documents
 * intent. The value returned is whatever element comes next, so a set call has to come before the
 * fetch that reads it.
 */
package com.galletro.ubroker.tools.rest;

import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.io.Serializable;

public class WSRemoteCmdStatus extends ToolRemoteCmdStatus implements Serializable {

	/**
	 * Both constructors only delegate to the superclass; the int form passes the message number
	 * straight through.
	 */
	public WSRemoteCmdStatus()
	{
		super();
	}

	public WSRemoteCmdStatus(int msgNum)
	{
		super(msgNum);
	}

	/**
	 * A failed status and any exception thrown while reading the result, such as from an empty or
	 * absent result set, both produce null, so callers cannot tell an error from a missing value.
	 */
	public Object fetchQueryWSStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchLogStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public Object fetchPingWSStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchPingRestStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchQueryRestStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchGetRTStatsStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchGetRTDefaultsStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchGetRTPropertiesStatus()
	{
		try
		{
			// check if success or not..
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchListWSStatus()
	{
		try
		{
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchDeployWSStatus()
	{
		try
		{
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object fetchRepublishWSStatus()
        {
	        try
	        {
	                if (!getSuccessOrFailure())
	                        return null;

	                return getResultSet().nextElement();
	        }
	        catch (Exception e)
	        {
	                return null;
	        }
        }

	/* set apis */

	public void setGetRTPropertiesStatus(Object props)
	{
		// All setters share this one call, so which setter is used does not change how the value
		// is stored.
		addResultSet_setStatus(props);
	}

	public void setGetRTDefaultsStatus(Object props)
	{
		addResultSet_setStatus(props);
	}

	public void setGetRTStatsStatus(Object stats)
	{
		addResultSet_setStatus(stats);
	}

	public void setPingRestStatus(Object versions)
	{
		addResultSet_setStatus(versions);
	}

	public void setQueryRestStatus(Object wsEndpoint)
	{
		addResultSet_setStatus(wsEndpoint);
	}

	public void setQueryWSStatus(Object obj)
	{
		addResultSet_setStatus(obj);
		
	}

	public void setListWSStatus(Object obj)
	{
		addResultSet_setStatus(obj);
	}

	public void setDeployWSStatus(Object status)
	{
       addResultSet_setStatus(status);
	}

	public void setRepublishWSStatus(Object status)
        {
                addResultSet_setStatus(status);
        }

	public void setUnpublishWSStatus(Object status)
        {
                addResultSet_setStatus(status);
        }

	public void setGetLogsWSStatus(Object rows)
	{
		addResultSet_setStatus(rows);
	}


	public void setWebAuthVal(Object webAuth)
	{
		addResultSet_setStatus(webAuth);
	}

	/* fetch apis */
	public  Object getWebAuthVal()
	{
		// Reads the value stored by setWebAuthVal, using the same success check and
		// null-on-exception rule as the fetch methods above.
		try
		{ 
			if (!getSuccessOrFailure())
				return null;

			return getResultSet().nextElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
