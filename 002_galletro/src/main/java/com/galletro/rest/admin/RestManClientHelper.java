/*
 * Turns a numeric command code in iParms[0] into one remote admin command and returns the reply as
 * text. Each case fills one WSRemoteCmdDescriptor with a make call, sends it through
 * yodi.doRemoteToolCmd, and reads the returned WSRemoteCmdStatus. Most failures come back as
 * "%%Failed:" plus the remote detail message. Vector results are formatted by getWSList or
 * convertV2S. The restName field is written on each help call, so one instance carries that state
 * from call to call.
 */
package com.galletro.rest.admin;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.common.util.ICmdConst;
import com.galletro.rest.RestConstants;
import com.galletro.rest.tools.AdminStatus;
import com.galletro.rest.tools.ListInfo;
import com.galletro.rest.tools.LogInfo;
import com.galletro.rest.tools.PropElement;
import com.galletro.rest.tools.QueryInfo;
import com.galletro.rest.tools.RestLoginInfo;
import com.galletro.rest.tools.RestStatusInfo;
import com.galletro.rest.tools.StatusInfo;
import com.galletro.ubroker.tools.IYodaRMI;
import com.galletro.ubroker.tools.rest.WSRemoteCmdDescriptor;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The helper class for all the practical work 
 * required to make a remote call to get status
 * information from the webspeed or adapter service.
 **/
public class RestManClientHelper implements ICmdConst, RestConstants {

	/**
	 * Set at the start of every help call from the display name of yodi; if that lookup throws, it
	 * keeps the value from the previous call, starting at "".
	 */
	String restName = "";
    String wsName = "";
	
	/**
	 * These texts are the same as the first fourteen entries of
	 * AppRuntimeStats.m_appStatisticNames; startup and lastReset have no entry in that array.
	 */
	public static final String STATS_SUCCESS_USER_REQUESTS_STR = "successfulUserRequests";
	public static final String STATS_FAILURE_USER_REQUESTS_STR = "failedUserRequests";
	public static final String STATS_SUCCESS_ADMIN_REQUESTS_STR = "successfulAdminRequests";
	public static final String STATS_FAILURE_ADMIN_REQUESTS_STR = "failedAdminRequests";
	public static final String STATS_AVG_RESPONSE_TIME_STR = "averageResponseTime";
	public static final String STATS_MAX_RESPONSE_TIME_STR = "maximumResponseTime";
	public static final String STATS_SUCCESS_ADMIN_LOGINS_STR = "successfulAdminLogins";
	public static final String STATS_FAILURE_ADMIN_LOGINS_STR = "failedAdminLogins";
	public static final String STATS_SUCCESS_USER_LOGINS_STR = "successfulUserLogins";
	public static final String STATS_FAILURE_USER_LOGINS_STR = "failedUserLogins";
	public static final String STATS_SUCCESS_APPSERVER_CONN_STR = "successfulAppserverConnections";
	public static final String STATS_FAILURE_APPSERVER_CONN_STR = "failedAppserverConnections";
	public static final String STATS_ERROR_ADAPTER_STR = "adapterErrors";
	public static final String STATS_ERROR_APPLICATION_STR = "applicationErrors";
	public static final String STATS_STARTUP_STR = "startup";
	public static final String STATS_LASTRESET_STR = "lastReset";

	/**
	 * Passes a null login view, so the descriptor for every command is built without login
	 * information.
	 */
	public String help(IYodaRMI yodi, Object[] iParms) throws RemoteException {
		return help(yodi,null, iParms);
		
	}
	/**
	 * Given the specific web services, take an action on it. 
	 * Depending on the input command option return an appropriate status.
	 * E.g. if it is ListWS, it will return a list of webservices ran via
	 * a particular host of broker. 
	 * <ul>
	 * <li> yodi: the reference to user's UBroker 
	 * <li> iParms: This is actually used to store all the input options that one passes in from the command line.
	 * </ul>
	 * @param yodi
	 * @param iParms
	 * @return
	 * @throws RemoteException
	 */
	public String help(IYodaRMI yodi,RestLoginInfo restLoginView, Object[] iParms) throws RemoteException {
		
		// Each case fills this descriptor with exactly one make call before it is sent, so it
		// holds one command per help call.
		WSRemoteCmdDescriptor iiwscmd=new WSRemoteCmdDescriptor();
		WSRemoteCmdStatus wsstatus = null;
		String result = null;
        
        // A yodi that is not an IChimeraHierarchy throws ClassCastException here; the catch
        // swallows it and the command still runs.
        try 
        {
        	//Get local restName
        	restName = ((IChimeraHierarchy)yodi).getDisplayName();
        }
        catch (Exception e)
        {
        	//Do nothing
        }
		// iParms[0] must be an Integer, and the cast is not caught. The meaning and type of each
		// later element depend on the case, e.g. for 240 iParms[1] is a String and iParms[2] a
		// byte[].
		switch (((Integer)iParms[0]).intValue()) {
		
		//  DEPLOY WEBSERVICE option
		case 240:	
			iiwscmd.makeDeployWSCmd(restLoginView, (String)iParms[1],(byte[])iParms[2], null);
			wsstatus = (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			
			// Deploy is judged by whether the fetched status is non-null, not by
			// getSuccessOrFailure as in most other cases.
			String isOK = (String)wsstatus.fetchDeployWSStatus();
			if (isOK != null){
				result = isOK;
			}			
			else {
				result = "%%Failed:" + wsstatus.getDetailStatusMsg();
			}
			break;
			
		 //REPUBLISH WEBSERVICE option
		 case 700: {	
			// The argument order differs from deploy: name first, then the login view, then null,
			// then iParms[2] and the byte[] in iParms[3].
			iiwscmd.makeRepublishWSCmd((String)iParms[1],restLoginView,null, (String)iParms[2], (byte[])iParms[3]);
			wsstatus = (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			// rstatus is fetched before the success check but is only dereferenced on the success
			// branch.
			AdminStatus rstatus = (AdminStatus)wsstatus.fetchRepublishWSStatus();
			if (wsstatus.getSuccessOrFailure())
				result="\nSuccess Message: " + rstatus.getStatusStr();
			else				
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			}
			break;
			
		//UNDEPLOY WEBSERVICES option
		case 250:	
			iiwscmd.makeUndeployWSCmd((String)iParms[1],restLoginView, null);
			wsstatus = (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			
			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;	
			
		//UNPUBLISH WEBSERVICES option
		case 730:	
			iiwscmd.makeUnpublishWSCmd((String)iParms[1],restLoginView,(String)iParms[2]);
			wsstatus = (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			
			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;

		//ListWS option
		case 260:
			iiwscmd.makeListWSCmd(restLoginView); 
			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			// A null vector means failure. An empty vector is a success and gives an empty string.
			Vector qWsInfo =(Vector)wsstatus.fetchListWSStatus();
			if (qWsInfo != null){
				result = getWSList(qWsInfo);
			}			
			else {
				result = "%%Failed:" + wsstatus.getDetailStatusMsg();
			}
			break;

		//QueryWS option
		case 10:
			// Query, GetLog and the defaults and property reads below all treat a null fetched
			// object as failure.
			iiwscmd.makeQueryWSCmd((String)iParms[1],restLoginView); 
			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			QueryInfo qInfo =(QueryInfo)wsstatus.fetchQueryWSStatus();
			if (qInfo != null){
				result = qInfo.toString();
			}
			else{
				result = "%%Failed:" + wsstatus.getDetailStatusMsg();
			}
			break;
		//ENABLE WEBSERVICES option	
		case 400:	
			iiwscmd.makeEnableWSCmd((String)iParms[1],restLoginView);
			wsstatus = (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			
			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;
			
		//DISABLE WEBSERVICES option							
		case 410:	
			iiwscmd.makeDisableWSCmd((String)iParms[1],restLoginView);
			wsstatus = (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			
			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;		
			
		//GetLog option
		case 650:
			// GetLog needs four String parameters, iParms[1] to iParms[4], in the order the
			// descriptor expects.
			iiwscmd.makeGetLogCmd((String)iParms[1], (String)iParms[2], (String)iParms[3],
					              (String)iParms[4], restLoginView);
			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			LogInfo logInfo =(LogInfo)wsstatus.fetchLogStatus();
			if (logInfo != null){
				result = logInfo.toString();
			}
			else{
				result = "%%Failed:" + wsstatus.getDetailStatusMsg();
			}
			break;	

		//Get Web Authentication Value
		case 690:
			iiwscmd.makeWSAuthValCmd(restLoginView);
			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			// On failure result stays null, so this command returns null rather than a "%%Failed:"
			// message.
			if (wsstatus.getSuccessOrFailure()){
				result = (String)wsstatus.getWebAuthVal();
			}
			break;
			
		//GetStats option
		case 310:
		
			iiwscmd.makeGetRTStatsCmd((String)iParms[1],restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			// The same fetch returns a different type depending on iParms[1]. A name gives a
			// StatusInfo for that service, and null gives a RestStatusInfo for the whole REST
			// adapter. A cast to the wrong type throws.
			if (((String)iParms[1])!=null)
			{
				StatusInfo sinfo =(StatusInfo)wsstatus.fetchGetRTStatsStatus();
				if (sinfo != null){
					result = sinfo.toString();
				}
				else{
					result = "%%Failed:" + wsstatus.getDetailStatusMsg();
				}
			}
			else
			{
				RestStatusInfo restStatusinfo =(RestStatusInfo)wsstatus.fetchGetRTStatsStatus();
				if (restStatusinfo != null){
					result = restStatusinfo.toString();
				}
				else{
					result = "%%Failed:" + wsstatus.getDetailStatusMsg();
				}
			}
			break;

		//ResetStats option
		case 320:
			iiwscmd.makeResetRTStatsCmd((String)iParms[1],restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;

		//GetRTDefaults option
		case 340:
			iiwscmd.makeGetRTDefaultsCmd(restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			// The defaults come back as PropElement items and are printed sorted by convertV2S.
			Vector rtDefaults = (Vector)wsstatus.fetchGetRTDefaultsStatus();
			if (rtDefaults != null){
				result = convertV2S(rtDefaults);
			}
			else{
				result = "%%Failed:" + wsstatus.getDetailStatusMsg();
			}
			break;
			
		//UpdateOneRTDefault option
		case 350:
			iiwscmd.makeUpdateOneRTDefaultCmd((String)iParms[1],(String)iParms[2],restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;
			
		//ResetRTDefauls option
		case 420:
			iiwscmd.makeResetRTDefaultsCmd(restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;	
			
		//GetRTProperties option
		case 360:
			// iParms[1] names the target whose properties are read; the output is sorted the same
			// way as the defaults.
			iiwscmd.makeGetRTPropertiesCmd((String)iParms[1],restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			Vector rtProperties = (Vector)wsstatus.fetchGetRTPropertiesStatus();
			if (rtProperties != null){
				result = convertV2S(rtProperties);
			}
			else{
				result = "%%Failed:" + wsstatus.getDetailStatusMsg();
			}
			break;
			
		//UpdateOneRTProp option
		case 370:
			iiwscmd.makeUpdateOneRTPropCmd((String)iParms[1],(String)iParms[2],(String)iParms[3],restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;		
			
		//ResetRTProperties option
		case 460:
			iiwscmd.makeResetRTPropertiesCmd((String)iParms[1],restLoginView);

			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);

			if (wsstatus.getSuccessOrFailure())
				result = "Success";
			else 
				result = "%%Failed:"+wsstatus.getDetailStatusMsg();
			break;

		//QUERYREST option
		case 500:
			// On success the detail message is the query answer itself, so both branches return
			// the same text and only the "%%Failed:" prefix tells them apart.
			iiwscmd.makeQueryRestCmd(restLoginView); 
			wsstatus= (WSRemoteCmdStatus)yodi.doRemoteToolCmd(iiwscmd);
			if (wsstatus.getSuccessOrFailure()){
				result = wsstatus.getDetailStatusMsg();
			}			
			else {
				result = "%%Failed:" + wsstatus.getDetailStatusMsg();
			}
			break;	
		// No remote call is made for an unknown code.
		default:
			result = "Unknown command. Cannot proceed.";
		}

		return result;		
	}

	//This creates a string representation of 
	//Vector containing ListInfo objects 
	private String getWSList(Vector qWsInfo) {
		// A newline is put before each entry, so two entries A and B give "\nA\nB" and the text
		// starts with a line break.
		Enumeration wsReturn = qWsInfo.elements();
		ListInfo lwsinfo;
		StringBuffer sb = new StringBuffer();
		
		while (wsReturn.hasMoreElements()){
			lwsinfo = (ListInfo)wsReturn.nextElement();
			sb.append("\n");
			sb.append(lwsinfo.toString());
		}

		return sb.toString();
	}
	
	//This creates a string representation of 
	//Vector containing PropElement objects 
	private String convertV2S(Vector propDefaults) {
		// Each pair becomes "   key: value\n", and the whole lines are sorted as strings. Because
		// every line has the same prefix, the order is by key, e.g. keys b then a print as "   a:
		// …" then "   b: …". A null key or value prints as "null", and a key or value that is not
		// a String throws ClassCastException.
		StringBuffer buf = new StringBuffer();
		//First sort the Strings before outputting them
		Vector<String> propstr = new Vector<String>( propDefaults.size());
		Enumeration propReturn = propDefaults.elements();
		PropElement props;
		String ltag, lval;
		while (propReturn.hasMoreElements()){
			props = (PropElement)propReturn.nextElement();
			ltag = (String)props.key();
			lval = (String)props.value();
			propstr.addElement("   " + ltag + ": " + lval + "\n");
		}

		//Sort here in natural string order
		Collections.sort(propstr);
		//then iterate through it
		for (int i=0; i<propstr.size(); i++){
			buf.append(propstr.elementAt(i));
		}

		return buf.toString();
	}
	
}
