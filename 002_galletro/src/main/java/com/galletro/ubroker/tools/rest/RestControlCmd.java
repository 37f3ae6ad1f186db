/*
 * Runs administrative commands against a service through its RMI admin remote, building on
 * SvcControlCmd. Each method first calls fetchSvcRMIConnection, then reads m_state, and calls the
 * IUBRemote method only when m_state equals 1. The status getters return null when the service is
 * not running or when anything throws. trimSrvrBy and addNewSrvrs return -1 in those cases. Every
 * exception is caught and passed to logException with a message code and is never rethrown.
 */
package com.galletro.ubroker.tools.rest;

import com.galletro.ubroker.tools.IBTMsgCodes;
import com.galletro.ubroker.tools.IUBRemote;
import com.galletro.ubroker.tools.SvcControlCmd;
import com.galletro.ubroker.tools.SvcStartArgsPkt;
import com.galletro.ubroker.tools.UBToolsMsg;

import java.util.Enumeration;

public class RestControlCmd extends SvcControlCmd implements IBTMsgCodes
{
   public RestControlCmd(SvcStartArgsPkt startArgsPkt, String brk, String user, String passwd)
   {
      super(startArgsPkt, brk, user, passwd);
   }

   public Enumeration getDetailStatusRSColumnCaptions()
   {
      Enumeration enumValues = null;

      try
      {
         // The status reads pass m_getStatus_retries, while trimSrvrBy and addNewSrvrs call the
         // no-argument form.
         fetchSvcRMIConnection(m_getStatus_retries);

         if (m_state == 1L) // service must be running to fetch rs
         {
            enumValues = ((IUBRemote) m_svcAdminRemote).getDetailStatusRSFieldLabels();
         }

      }
      catch (Exception e1)
      {
         // The service name fills the second message argument here. The summary methods pass their
         // own method name in that slot instead.
         logException(7094295313015382003L, m_svcName, e1);
      }

      return enumValues;
   }

   public Enumeration getDetailStatusRS()
   {
      Enumeration enumValues = null;

      try
      {
         fetchSvcRMIConnection(m_getStatus_retries);

         if (m_state == 1L) // service must be running to fetch rs data
         {
            enumValues = ((IUBRemote) m_svcAdminRemote).getStatusArray(1);
         }
         else
         {
            // Of the four status getters, only this one logs when the service is not running. The
            // others return null silently.
            UBToolsMsg.logMsg(UBToolsMsg.getMsg(7094295313015382002L,
                  new Object[] { "JavaSvcControlCmd" }));
         }

      }
      catch (Exception e1)
      {
         logException(7094295313015382001L, m_svcName, e1);
      }

      return enumValues;
   }

   public Enumeration getSummaryStatusRSFieldLabels()
   {
      Enumeration enumDesc = null;

      try
      {
         fetchSvcRMIConnection(m_getStatus_retries);

         if (m_state == 1L) // service must be running to fetch rs
         {
            enumDesc = ((IUBRemote) m_svcAdminRemote).getSummaryStatusRSFieldLabels();
         }

      }
      catch (Exception e1)
      {
         logException(7094295313015381995L, "getSummaryStatusRSFieldLabels", e1);
      }

      return enumDesc;
   }

   public Enumeration getSummaryStatusRS()
   {
      Enumeration enumvalues = null;

      try
      {
         fetchSvcRMIConnection(m_getStatus_retries);

         if (m_state == 1L) // service must be running to fetch rs
         {
            enumvalues = ((IUBRemote) m_svcAdminRemote).getSummaryStatusRSData();
         }

      }
      catch (Exception e1)
      {
         logException(7094295313015381995L, "getSummaryStatusRS", e1);
      }

      return enumvalues;
   }

   public int trimSrvrBy(int trim)
   {
      // -1 is kept when the service is not running or an exception occurs. A remote result of 1
      // also becomes -1, and other values pass through, so 0 from the remote returns 0.
      int ret = -1;

      try
      {
         fetchSvcRMIConnection();

         if (m_state == 1L) // service must be running to run the command
         {
            ret = ((IUBRemote) m_svcAdminRemote).trimBy(trim);
            // a result of 1 from the remote is reported as a failure
            if (ret == 1)
            {
               ret = -1;
            }
         }
      }
      catch (Exception e1)
      {
         logException(7094295313015381995L, "trimSrvrBy", e1);
      }
      return ret;
   }

   public int addNewSrvrs(int num)
   {
      int ret = -1;

      try
      {
         fetchSvcRMIConnection();

         if (m_state == 1L) // service must be running to run the command
         {
            // This maps the remote result the same way as trimSrvrBy: 1 becomes -1, and any other
            // value is returned unchanged.
            ret = ((IUBRemote) m_svcAdminRemote).startServers(num);
            // a result of 1 from the remote is reported as a failure
            if (ret == 1)
            {
               ret = -1;
            }
         }
      }
      catch (Exception e1)
      {
         logException(7094295313015381995L, "addNewSrvrs", e1);
      }

      return ret;
   }

   /**
    * The message is built with "JavaSvcControlCmd" as its first argument, then vmname, then the
    * exception text from toString.
    */
   private void logException(long errNum, String vmname, Throwable e)
   {
      UBToolsMsg.logException(UBToolsMsg.getMsg(errNum, new Object[] { "JavaSvcControlCmd",
            vmname, e.toString() }));
   }

}
