/*
 * Holds a serializable snapshot of fourteen runtime counters and two timestamps. It can be filled
 * index by index from an AppRuntimeStats, or field by field through the setters. The timestamps
 * are kept as epoch milliseconds and exposed as Date objects, so each timestamp getter builds a
 * fresh Date and each setter stores only the millisecond value. toString renders the snapshot as
 * an indented multi-line report. copyContentFrom overwrites every field from another instance,
 * which lets a caller refresh an existing object in place instead of replacing it.
 */
package com.galletro.rest.tools;

import com.galletro.rest.admin.AppRuntimeStats;

import java.io.Serializable;
import java.util.Date;

public class StatusInfo implements Serializable {
    /**
     * Each counter starts at zero, so an instance built with the no-argument constructor reports
     * zero for every count until a setter or copyContentFrom fills it.
     */
    protected long m_successfulUserReq = 0;
    protected long m_failureUserReq = 0;
    protected long m_successfulAdminReq = 0;
    protected long m_failureAdminReq = 0;
    protected long m_avgResponseTime = 0;
    protected long m_maxResponseTime = 0;
    protected long m_successfulAdminLogins = 0;
    protected long m_failureAdminLogins = 0;
    protected long m_successfulUserLogins = 0;
    protected long m_failureUserLogins = 0;
    protected long m_successfulAppserverConns = 0;
    protected long m_failureAppserverConns = 0;
    protected long m_adapterErrors = 0;
    protected long m_applicationErrors = 0;
    /**
     * Epoch milliseconds; while left at zero, getCreationTime returns a Date for the epoch instant
     * itself.
     */
    protected long m_creationTime = 0;
    /**
     * The stats constructor fills this from lastResetTime(), so it follows the last reset of the
     * source rather than its creation time.
     */
    protected long m_startTime = 0;

    /**
     * Leaves every field at zero, so the values must come later through the setters or
     * copyContentFrom.
     */
    public StatusInfo() {

    }

    /**
     * Copies the counters by position: indices 0 through 13 map in declaration order onto the
     * fields from m_successfulUserReq to m_applicationErrors. Reordering either the fields or the
     * indices changes which count lands where. A null stats fails on the first getCounter call
     * with a NullPointerException.
     */
    public StatusInfo(AppRuntimeStats stats) {
        m_successfulUserReq = stats.getCounter(0);
        m_failureUserReq = stats.getCounter(1);
        m_successfulAdminReq = stats.getCounter(2);
        m_failureAdminReq = stats.getCounter(3);
        m_avgResponseTime = stats.getCounter(4);
        m_maxResponseTime = stats.getCounter(5);
        m_successfulAdminLogins = stats.getCounter(6);
        m_failureAdminLogins = stats.getCounter(7);
        m_successfulUserLogins = stats.getCounter(8);
        m_failureUserLogins = stats.getCounter(9);
        m_successfulAppserverConns = stats.getCounter(10);
        m_failureAppserverConns = stats.getCounter(11);
        m_adapterErrors = stats.getCounter(12);
        m_applicationErrors = stats.getCounter(13);
        m_creationTime = stats.creationTime();
        m_startTime = stats.lastResetTime();
    }

    public long getSuccessfulUserReq() {
        return m_successfulUserReq;
    }

    public void setSuccessfulUserReq(long successfulUserReq) {
        this.m_successfulUserReq = successfulUserReq;
    }

    public long getFailureUserReq() {
        return m_failureUserReq;
    }

    public void setFailureUserReq(long failureUserReq) {
        this.m_failureUserReq = failureUserReq;
    }

    public long getSuccessfulAdminReq() {
        return m_successfulAdminReq;
    }

    public void setSuccessfulAdminReq(long successfulAdminReq) {
        this.m_successfulAdminReq = successfulAdminReq;
    }

    public long getFailureAdminReq() {
        return m_failureAdminReq;
    }

    public void setFailureAdminReq(long failureAdminReq) {
        this.m_failureAdminReq = failureAdminReq;
    }

    public long getAvgResponseTime() {
        return m_avgResponseTime;
    }

    public void setAvgResponseTime(long avgResponseTime) {
        this.m_avgResponseTime = avgResponseTime;
    }

    public long getMaxResponseTime() {
        return m_maxResponseTime;
    }

    public void setMaxResponseTime(long maxResponseTime) {
        this.m_maxResponseTime = maxResponseTime;
    }

    public long getSuccessfulAdminLogins() {
        return m_successfulAdminLogins;
    }

    public void setSuccessfulAdminLogins(long successfulAdminLogins) {
        this.m_successfulAdminLogins = successfulAdminLogins;
    }

    public long getFailureAdminLogins() {
        return m_failureAdminLogins;
    }

    public void setFailureAdminLogins(long failureAdminLogins) {
        this.m_failureAdminLogins = failureAdminLogins;
    }

    public long getSuccessfulUserLogins() {
        return m_successfulUserLogins;
    }

    public void setSuccessfulUserLogins(long successfulUserLogins) {
        this.m_successfulUserLogins = successfulUserLogins;
    }

    public long getFailureUserLogins() {
        return m_failureUserLogins;
    }

    public void setFailureUserLogins(long failureUserLogins) {
        this.m_failureUserLogins = failureUserLogins;
    }

    public long getSuccessfulAppserverConns() {
        return m_successfulAppserverConns;
    }

    public void setSuccessfulAppserverConns(long successfulAppserverConns) {
        this.m_successfulAppserverConns = successfulAppserverConns;
    }

    public long getFailureAppserverConns() {
        return m_failureAppserverConns;
    }

    public void setFailureAppserverConns(long failureAppserverConns) {
        this.m_failureAppserverConns = failureAppserverConns;
    }

    public long getAdapterErrors() {
        return m_adapterErrors;
    }

    public void setAdapterErrors(long adapterErrors) {
        this.m_adapterErrors = adapterErrors;
    }

    public long getApplicationErrors() {
        return m_applicationErrors;
    }

    public void setApplicationErrors(long applicationErrors) {
        this.m_applicationErrors = applicationErrors;
    }

    /**
     * Returns a new Date on each call, so a caller that mutates the result leaves m_creationTime
     * unchanged.
     */
    public Date getCreationTime() {
        return new Date(m_creationTime);
    }

    /**
     * Stores only dt.getTime(), so later changes to dt do not reach this object; a null dt throws
     * NullPointerException.
     */
    public void setCreationTime(Date dt) {
        m_creationTime = dt.getTime();
    }

    public Date getStartTime() {
        return new Date(m_startTime);
    }

    public void setStartTime(Date dt) {
        m_startTime = dt.getTime();
    }

    @Override
    public String toString() {
        // The first two lines carry the timestamps through Date.toString, followed by a blank line
        // and one line per counter. Labels are padded to a common width so the values line up in a
        // column. The login lines print user before admin, the opposite of the field order.
        StringBuffer buffer = new StringBuffer();
        long totalErrors = m_adapterErrors + m_applicationErrors;

        buffer.append("   Creation Time: " + getCreationTime());
        buffer.append("\n   Start Time   : " + getStartTime() + "\n");
        buffer.append("\n   Number of Successful User Requests             : "
                + m_successfulUserReq);
        buffer.append("\n   Number of Failed User Requests                 : "
                + m_failureUserReq);
        buffer.append("\n   Number of Successful Admin Requests            : "
                + m_successfulAdminReq);
        buffer.append("\n   Number of Failed Admin Requests                : "
                + m_failureAdminReq);
        buffer.append("\n   Average Response Time for User Requests        : "
                + m_avgResponseTime);
        buffer.append("\n   Maximum Response Time for User Requests        : "
                + m_maxResponseTime);
        buffer.append("\n   Number of Successful User Logins               : "
                + m_successfulUserLogins);
        buffer.append("\n   Number of Failed User Logins                   : "
                + m_failureUserLogins);
        buffer.append("\n   Number of Successful Admin Logins              : "
                + m_successfulAdminLogins);
        buffer.append("\n   Number of Failed Admin Logins                  : "
                + m_failureAdminLogins);
        buffer.append("\n   Number of Successful AppServer Connections     : "
                + m_successfulAppserverConns);
        buffer.append("\n   Number of Failed AppServer Connections         : "
                + m_failureAppserverConns);
        buffer.append("\n   Number of Adapter Errors                       : "
                + m_adapterErrors);
        buffer.append("\n   Number of Application Errors                   : "
                + m_applicationErrors);

        return buffer.toString();
    }

    /**
     * Reads the counters of rhs directly and the timestamps through its Date getters, which
     * round-trip to the same millisecond values. rhs must be non-null. Passing this object itself
     * leaves every value as it was.
     */
    public void copyContentFrom(StatusInfo rhs) {
        this.m_successfulUserReq = rhs.m_successfulUserReq;
        this.m_failureUserReq = rhs.m_failureUserReq;
        this.m_successfulAdminReq = rhs.m_successfulAdminReq;
        this.m_failureAdminReq = rhs.m_failureAdminReq;
        this.m_avgResponseTime = rhs.m_avgResponseTime;
        this.m_maxResponseTime = rhs.m_maxResponseTime;
        this.m_successfulAdminLogins = rhs.m_successfulAdminLogins;
        this.m_failureAdminLogins = rhs.m_failureAdminLogins;
        this.m_successfulUserLogins = rhs.m_successfulUserLogins;
        this.m_failureUserLogins = rhs.m_failureUserLogins;
        this.m_successfulAppserverConns = rhs.m_successfulAppserverConns;
        this.m_failureAppserverConns = rhs.m_failureAppserverConns;
        this.m_adapterErrors = rhs.m_adapterErrors;
        this.m_applicationErrors = rhs.m_applicationErrors;
        this.m_creationTime = rhs.getCreationTime().getTime();
        this.m_startTime = rhs.getStartTime().getTime();
    }
}
