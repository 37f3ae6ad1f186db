/*
 * Client facade for a remote transaction object. The constructor builds a TransactionImpl from a
 * ProObject, which Roundtable.createPO_Transaction supplies from its own impl. Each method then
 * forwards to that impl, so the start, stop and abort calls and the bookkeeping calls all act on
 * the same impl.
 */
package com.evrono.scm.eclipse.proxy;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.javaproxy.ProObject;

/**
 * Progress 4GL PO object class.
 * 
 */

public class Transaction
{
   // Variables ------------------------------------------------------------------

   protected TransactionImpl m_TransactionImpl;

   // Methods --------------------------------------------------------------------

   public Transaction(ProObject proObject) throws Open4GLException, RunTime4GLException, SystemErrorException
   {
      // The impl is tied to the session of the ProObject it is given.
      m_TransactionImpl = new TransactionImpl(proObject);
   }

   public void _release() throws Open4GLException, SystemErrorException
   {
      // Releases only this transaction's impl; the ProObject it was built from is left alone.
      m_TransactionImpl._release();
   }

   public Object _getConnectionId() throws Open4GLException
   {
      return m_TransactionImpl._getConnectionId();
   }

   public Object _getRequestId() throws Open4GLException
   {
      return m_TransactionImpl._getRequestId();
   }

   public Object _getSSLSubjectName() throws Open4GLException
   {
      return m_TransactionImpl._getSSLSubjectName();
   }

   public boolean _isStreaming() throws Open4GLException
   {
      return m_TransactionImpl._isStreaming();
   }

   public void _cancelAllRequests() throws Open4GLException
   {
      m_TransactionImpl._cancelAllRequests();
   }

   public String _getProcReturnString() throws Open4GLException
   {
      return m_TransactionImpl._getProcReturnString();
   }

   public String startTransaction() throws Open4GLException, RunTime4GLException, SystemErrorException
   {
      return m_TransactionImpl.startTransaction();

   }

   public String stopTransaction() throws Open4GLException, RunTime4GLException, SystemErrorException
   {
      return m_TransactionImpl.stopTransaction();

   }

   public String abortTransaction() throws Open4GLException, RunTime4GLException, SystemErrorException
   {
      return m_TransactionImpl.abortTransaction();

   }

}
