/*
 * Identifies a repository entry by domain, host and logger name, filled either from a log4j
 * event's "application" and "hostname" properties and logger name or from a LoggingEventVO's
 * matching getters. An exception entry stores the EXCEPTION_ENTRY marker as its domain and the
 * exception text as its logger name, and isException tests for that marker. equals and hashCode
 * use only the three names and compare the host without regard to case, so the id never affects
 * identity.
 */
package com.braterio.logfaces.server.vo;

import java.io.Serializable;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Single repository entry identified by domain, host and logger name.
 */
public class RepositoryEntryVO implements Serializable, Cloneable {

    private static final long serialVersionUID = 0;
    public static final String EXCEPTION_ENTRY = "_LFS_EXCEPTION_";

    private long id = 0;    
    private String domainName = "";
    private String loggerName = "";
    private String hostName = "";
    
    public RepositoryEntryVO() {
    }

    /**
     * The host name stays ""; the argument goes straight into loggerName without the null mapping
     * that setLoggerName applies.
     */
    public RepositoryEntryVO( String exception ) { // creates an exception entry
        this.domainName = EXCEPTION_ENTRY;
        this.loggerName = exception;
    }

    public RepositoryEntryVO( LoggingEvent event ) {
        setDomainName( event.getProperty( "application" ) );
        setHostName( event.getProperty( "hostname" ) );
        setLoggerName( event.getLoggerName() );
    }

    public RepositoryEntryVO( LoggingEventVO event ) {
        setDomainName( event.getDomainName() );
        setHostName( event.getHostName() );
        setLoggerName( event.getLoggerName() );
    }

    public boolean isException() {
        return EXCEPTION_ENTRY.equals( domainName );
    }

    @Override
    public boolean equals( Object other ) {
        // The domain and logger names must match exactly, while the host is compared ignoring
        // case. For example, entries with hosts "HostA" and "hosta" and the same other names are
        // equal, whatever their ids.
        if ( other instanceof RepositoryEntryVO ) {
            final RepositoryEntryVO entry = (RepositoryEntryVO) other;

            if ( entry.domainName.equals( this.domainName ) && entry.hostName.equalsIgnoreCase( this.hostName )
                    && entry.loggerName.equals( this.loggerName ) ) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is built from the same three name fields, with the host name folded to one
        // case as in equals; the id takes no part.
        int hash = domainName.hashCode() * 31 + loggerName.hashCode();
        for ( char c : hostName.toCharArray() )
            hash = 31 * hash + Character.toLowerCase( Character.toUpperCase( c ) );
        return hash;
    }

    @Override
    public RepositoryEntryVO clone() {
        // The copy keeps the default id of 0 rather than this entry's id, and the three names are
        // the same string references.
        final RepositoryEntryVO other = new RepositoryEntryVO();
        other.domainName = this.domainName;
        other.hostName = this.hostName;
        other.loggerName = this.loggerName;
        return other;
    }

    @Override
    public String toString() {
        return domainName + "@" + hostName + "@" + loggerName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName( String name ) {
        if ( name != null )
            domainName = name;
        else
            domainName = "";
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName( String name ) {
        if ( name != null )
            loggerName = name;
        else
            loggerName = "";
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName( String name ) {
        if ( name != null )
            hostName = name;
        else
            hostName = "";
    }

    public long getId() {
        return id;
    }

    public void setId( long id ) {
        this.id = id;
    }

}
