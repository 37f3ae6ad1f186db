package com.galletro.rest.tools;

import com.galletro.rest.RestStats;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable snapshot of REST adapter counters and times, built from RestStats or copied from
 * another instance, so it can be sent to a client.
 */
public class RestStatusInfo implements Serializable
{

  // Fields
  protected int m_httpRequests = 0;
  protected int m_authErrors = 0;
  protected int m_urlNotFoundErrors = 0;
  protected int m_methodNotAllowedErrors = 0;
  protected int m_httpRequestErrors = 0;
  protected int m_restDisabledErrors = 0;
  protected int m_serviceDisabled = 0;
  protected int m_activeRequests = 0;
  /**
   * Both times are held as epoch milliseconds; zero, the default, reads back as the epoch date,
   * not as an unset value.
   */
  protected long m_creationTime = 0;
  protected long m_startTime = 0;

  /**
   * RestStatusInfo - Class to provide status information for a REST Service
   * Adapter.
   */
  public RestStatusInfo()
  {
  }

  /**
   * RestStatusInfo - Class to provide status information for a REST Service
   * Adapter.
   * 
   * @param pRestStats - statistics the counters and times are taken from
   */
  public RestStatusInfo(RestStats pRestStats)
  {

    // counters are read by their index in RestStats
    m_httpRequests = pRestStats.getCounter(0);

    // Index order must match the counter order in RestStats: 1 auth, 2 URL not found, 3 method not
    // allowed, 4 HTTP request, 5 REST disabled, 6 services disabled, 7 active requests. Reordering
    // here mixes the statistics up silently.
    m_authErrors = pRestStats.getCounter(1);
    m_urlNotFoundErrors = pRestStats.getCounter(2);
    m_methodNotAllowedErrors = pRestStats
        .getCounter(3);
    m_httpRequestErrors = pRestStats.getCounter(4);
    m_restDisabledErrors = pRestStats.getCounter(5);

    m_serviceDisabled = pRestStats.getCounter(6);
    m_activeRequests = pRestStats.getCounter(7);

    m_creationTime = pRestStats.creationTime();
    // The start of the measurement period is the last reset of the statistics, not the start of
    // the adapter.
    m_startTime = pRestStats.lastResetTime();

  }

  /**
   * Get method to obtain amount of HTTP requests received for this Rest Adapter
   *
   * @return int - number of HTTP Requests.
   */
  public int getHTTPRequests()
  {
    return m_httpRequests;
  }

  /**
   * Set method to specify the amount of HTTP requests received for this Rest
   * Adapter
   * 
   * @param aHttpRequests - number of HTTP Requests.
   */
  public void setHTTPRequests(int aHttpRequests)
  {
    this.m_httpRequests = aHttpRequests;
  }

  /**
   * Get method to obtain amount of authentication errors received for this Rest
   * Adapter
   * 
   * @return int - number of authentication errors.
   */
  public int getAuthErrors()
  {
    return m_authErrors;
  }

  /**
   * Set method to specify the amount of authentication errors received for this
   * Rest Adapter
   * 
   * @param aAuthErrors - number of authentication errors.
   */
  public void setAuthErrors(int aAuthErrors)
  {
    this.m_authErrors = aAuthErrors;
  }

  /**
   * Get method to obtain amount of URLNotFound errors received for this Rest
   * Adapter
   * 
   * @return int - number of URLNotFound errors.
   */
  public int getURLNotFoundErrors()
  {
    return m_urlNotFoundErrors;
  }

  /**
   * Set method to specify the amount of URLNotFound errors received for this
   * Rest Adapter
   * 
   * @param aURLNotFoundError - number of URLNotFound errors.
   */
  public void setURLNotFoundErrors(int aURLNotFoundError)
  {
    this.m_urlNotFoundErrors = aURLNotFoundError;
  }

  /**
   * Get method to obtain amount of MethodNotAllowed errors received for this
   * Rest Adapter
   * 
   * @return int - number of MethodNotAllowed errors.
   */
  public int getMethodNotAllowedErrors()
  {
    return m_methodNotAllowedErrors;
  }

  /**
   * Set method to specify the amount of MethodNotAllowed errors received for
   * this Rest Adapter
   * 
   * @param aMethodNotAllowedErrors - number of MethodNotAllowed errors.
   */
  public void setMethodNotAllowedErrors(int aMethodNotAllowedErrors)
  {
    this.m_methodNotAllowedErrors = aMethodNotAllowedErrors;
  }

  /**
   * Get method to obtain amount of HTTPRequest errors received for this Rest
   * Adapter
   * 
   * @return int - number of HTTPRequest errors.
   */
  public int getHTTPRequestErrors()
  {
    return m_httpRequestErrors;
  }

  /**
   * Set method to specify the amount of HTTPRequest errors received for this
   * Rest Adapter
   * 
   * @param aHTTPRequestErrors - number of HTTPRequest errors.
   */
  public void setHTTPRequestErrors(int aHTTPRequestErrors)
  {
    this.m_httpRequestErrors = aHTTPRequestErrors;
  }

  /**
   * Get method to obtain amount of RESTDisabled errors received for this Rest
   * Adapter
   * 
   * @return int - number of RESTDisabled errors.
   */
  public int getRESTDisabledErrors()
  {
    return m_restDisabledErrors;
  }

  /**
   * Set method to specify the amount of RESTDisabled errors received for this
   * Rest Adapter
   * 
   * @param aRESTDisabledErrors - number of RESTDisabled errors.
   */
  public void setRESTDisabledErrors(int aRESTDisabledErrors)
  {
    this.m_restDisabledErrors = aRESTDisabledErrors;
  }

  /**
   * Get method to obtain the number of disabled services for this Rest
   * Adapter
   * 
   * @return int - number of disabled services.
   */
  public int getServiceDisabled()
  {
    return m_serviceDisabled;
  }

  /**
   * Set method to specify the number of disabled services received for this
   * Rest Adapter
   * 
   * @param pValue - number of disabled services.
   */
  public void setServiceDisabled(int pValue)
  {
    this.m_serviceDisabled = pValue;
  }

  /**
   * Get method to obtain the number of active requests for this Rest
   * Adapter
   * 
   * @return int - number of active requests.
   */
  public int getActiveRequests()
  {
    return m_activeRequests;
  }

  /**
   * Set method to specify the number of active requests for this
   * Rest Adapter
   * 
   * @param aActiveRequests - number of active requests.
   */
  public void setActiveRequests(int aActiveRequests)
  {
    this.m_activeRequests = aActiveRequests;
  }

  /**
   * Get method to obtain date-time for creation of this RestStatusInfo instance
   * 
   * @return Date - creation time.
   */
  public Date getCreationTime()
  {
    // A new Date is built on each call, so changing the returned object leaves this instance
    // unchanged.
    return new Date(m_creationTime);
  }

  /**
   * Set method to specify the date-time for creation of this RestStatusInfo
   * instance
   * 
   * @param aCreationTime - creation time.
   */
  public void setCreationTime(Date aCreationTime)
  {
    // A null argument throws NullPointerException; only the milliseconds are kept, not the Date
    // object.
    m_creationTime = aCreationTime.getTime();
  }

  /**
   * Get method to obtain date-time for start of measurement period for this
   * RestStatusInfo instance
   * 
   * @return Date - start of the measurement period.
   */
  public Date getStartTime()
  {
    return new Date(m_startTime);
  }

  /**
   * Set method to specify the date-time for start of measurement period for
   * this RestStatusInfo instance
   * 
   * @param aStartTime - start of the measurement period.
   */
  public void setStartTime(Date aStartTime)
  {
    m_startTime = aStartTime.getTime();
  }

  /**
   * Return a human readable string when this object is being dumped to console.
   */
  public String toString()
  {

    StringBuffer buf = new StringBuffer();

    // The total leaves out m_serviceDisabled and m_activeRequests, which are not errors. Example:
    // 2 auth plus 3 URL not found gives 5. The int sum can overflow on very large counts.
    int allErrorCount = m_authErrors + m_urlNotFoundErrors
        + m_methodNotAllowedErrors + m_httpRequestErrors + m_restDisabledErrors;

    buf.append("   Creation Time: " + this.getCreationTime());
    buf.append("\n   Start Time:    " + this.getStartTime() + "\n");

    buf.append("\n   Number of Active Requests:   " + m_activeRequests);
    buf.append("\n   Number of HTTP Requests:     " + m_httpRequests);
    buf.append("\n   Number of Services disabled: " + m_serviceDisabled);
    buf.append("\n   Number of Errors:            " + allErrorCount);

    // The per-type breakdown is printed only when at least one error was counted, which keeps
    // output short on a healthy adapter.
    if (allErrorCount > 0)
    {
      buf.append("\n    Number of Authentication Errors:     " + m_authErrors);
      buf.append("\n    Number of URL not found Errors:      "
          + m_urlNotFoundErrors);
      buf.append("\n    Number of Method not allowed Errors: "
          + m_methodNotAllowedErrors);
      buf.append("\n    Number of HTTP request Errors:       "
          + m_httpRequestErrors);
      buf.append("\n    Number of REST disabled Errors:      "
          + m_restDisabledErrors);
    }

    return buf.toString();
  }

  /**
   * Set all of the values for this RestStatusInfo with the values contained in
   * another RestStatusInfo.
   * 
   * @param pSourceStatusInfo
   */
  public void copyContentFrom(RestStatusInfo pSourceStatusInfo)
  {

    // The argument must be non-null. Every field is overwritten, so the result matches the source
    // at the moment of the copy.
    m_httpRequests = pSourceStatusInfo.getHTTPRequests();
    m_authErrors = pSourceStatusInfo.getAuthErrors();
    m_urlNotFoundErrors = pSourceStatusInfo.getURLNotFoundErrors();
    m_methodNotAllowedErrors = pSourceStatusInfo.getMethodNotAllowedErrors();
    m_httpRequestErrors = pSourceStatusInfo.getHTTPRequestErrors();
    m_restDisabledErrors = pSourceStatusInfo.getRESTDisabledErrors();
    m_serviceDisabled = pSourceStatusInfo.getServiceDisabled();
    m_activeRequests = pSourceStatusInfo.getActiveRequests();

    // The time round-trips through Date, which keeps the same milliseconds.
    m_creationTime = pSourceStatusInfo.getCreationTime().getTime();
    m_startTime = pSourceStatusInfo.getStartTime().getTime();

  }

}
