/*
 * Converts a log4j LoggingEvent into a flat value object of strings and numbers, and back again.
 * The event constructor copies the timestamp, level, names, message, location and a joined
 * throwable text, then passes this object and the event to MdcMap.resolve. toLoggingEvent reverses
 * this: it rebuilds the location, gets the level through LfsLevels and splits the throwable text
 * back into lines, then calls MdcMap.resolve with the arguments swapped. The string setters turn
 * null into an empty string, so most text fields stay non-null. Five MDC slots are reached by
 * index 0 to 4, and getProperties builds a map from them when none came from an event.
 */
package com.braterio.logfaces.server.vo;

import com.braterio.logfaces.server.conf.MdcMap;
import com.braterio.logfaces.server.core.LogEvent;
import com.braterio.logfaces.server.log4j.LfsLevels;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Value object holding the relevant parts of a LoggingEvent.
 */
public class LoggingEventVO implements LogEvent {

    private static final long serialVersionUID = 0;

    /**
     * getThrowableString joins the throwable lines with this separator and getThrowableInformation
     * splits on it again, so both sides must use the same value for the lines to come back.
     */
    private static final String LINE_SEPARATOR = System.getProperty( "line.separator" );

    /**
     * Opaque identifier that neither constructor sets; clone carries it over and getId/setId
     * expose it.
     */
    private Object id;

    private long loggerTimeStamp;

    /**
     * Not taken from the log4j event; it stays 0 until setSequenceNumber is called.
     */
    private long sequenceNumber;

    private String loggerName = "";

    /**
     * Numeric level from Level.toInt in the event constructor; toLoggingEvent turns it back into a
     * Level through LfsLevels.toLevel.
     */
    private int loggerLevel;

    private String hostName = "";

    private String domainName = "";

    /**
     * Kept as text because LocationInfo returns the line number as a String and its constructor
     * takes one.
     */
    private String locLineNumber = "";

    private String locFileName = "";

    private String locClassName = "";

    private String locMethodName = "";

    private String message = "";

    private String threadName = "";

    private String ndc = "";

    /**
     * Throwable lines joined by LINE_SEPARATOR and trimmed, or an empty string when there is none.
     */
    private String throwableInfo = "";

    /**
     * Set by setThrowableInfo when the trimmed text has more than one character and cleared when
     * it is given null; getExceptionClass checks it first.
     */
    private boolean thrown;

    /**
     * One of the five MDC slots, indexed 0 to 4 by getMdc and setMdc; getProperties takes their
     * names from MdcMap.getName.
     */
    private String mdc1 = "";

    private String mdc2 = "";

    private String mdc3 = "";

    private String mdc4 = "";

    private String mdc5 = "";

    /**
     * Taken as is from the log4j event; after the no-arg constructor it stays null until
     * getProperties builds it from the MDC slots.
     */
    private Map<String,String> properties;

    public LoggingEventVO() {
    }

    /**
     * Reads each field through the null-mapping setters, with the event properties "application"
     * and "hostname" giving the domain and host name. MdcMap.resolve runs last, after properties
     * has been taken from the event.
     */
    public LoggingEventVO( LoggingEvent event ) {
        loggerTimeStamp = event.getTimeStamp();
        loggerLevel = event.getLevel().toInt();

        setThrowableInfo( getThrowableString( event ) );

        setDomainName( event.getProperty( "application" ) );
        setHostName( event.getProperty( "hostname" ) );
        setLoggerName( event.getLoggerName() );
        setMessage( event.getRenderedMessage() );
        setThreadName( event.getThreadName() );
        setNdc( event.getNDC() );

        // When the event has no location information, the four location fields keep their empty
        // defaults.
        final LocationInfo loc = event.getLocationInformation();
        if ( loc != null ) {
            setLocLineNumber( loc.getLineNumber() );
            setLocFileName( loc.getFileName() );
            setLocClassName( loc.getClassName() );
            setLocMethodName( loc.getMethodName() );
        }

        this.properties = event.getProperties();
        MdcMap.resolve( this, event );
    }

    /**
     * Appends each line of the event's string form of its throwable, each followed by
     * LINE_SEPARATOR, and trims the result. It returns null when there is no throwable or when the
     * joined text has one character or less. For example, an empty line array gives length 0 and
     * so null, and setThrowableInfo then stores "" and clears thrown.
     */
    private String getThrowableString( LoggingEvent event ) {
        if ( event.getThrowableInformation() != null ) {
            final StringBuilder buf = new StringBuilder();
            for ( String line : event.getThrowableStrRep() ) {
                buf.append( line );
                buf.append( LINE_SEPARATOR );
            }
            
            // just in case a throwable was set, but with no content
            if ( buf.length() > 1 ) {
                return buf.toString().trim();
            }
        }
        
        return null;
    }

    /**
     * Text of one character or less gives no throwable. Otherwise the text is split back
     * into the lines written by getThrowableString.
     */
    private ThrowableInformation getThrowableInformation() {
        if ( throwableInfo != null && throwableInfo.length() > 1 ) {
            return new ThrowableInformation( throwableInfo.split( LINE_SEPARATOR ) );
        } else {
            return null;
        }
    }

    /**
     * The category class name and the property map are both passed to the LoggingEvent constructor
     * as null. The event therefore gets only the hostname and application properties, set under
     * the keys the event constructor reads, before MdcMap.resolve is called with the event first
     * and this object second.
     */
    public LoggingEvent toLoggingEvent() {
        // The message is a String, so the event shows it without rendering it again.
        final LoggingEvent event = new LoggingEvent( null, Logger.getLogger( loggerName ), loggerTimeStamp,
                LfsLevels.toLevel( loggerLevel ), message, threadName, getThrowableInformation(), ndc,
                new LocationInfo( locFileName, locClassName, locMethodName, locLineNumber ), null );
        event.setProperty( "hostname", getHostName() );
        event.setProperty( "application", getDomainName() );
        MdcMap.resolve( event, this );
        return event;
    }

    /**
     * The string fields are copied with new String, and throwableInfo falls back to "" when null.
     * The MDC slots and the properties map are assigned directly, so the original and the copy
     * share one map object.
     */
    @Override
    public LoggingEventVO clone() {
        final LoggingEventVO other = new LoggingEventVO();
        other.id = id;
        other.loggerTimeStamp = loggerTimeStamp;
        other.sequenceNumber = sequenceNumber;

        other.loggerName = new String( loggerName );
        other.loggerLevel = loggerLevel;
        other.hostName = new String( hostName );
        other.domainName = new String( domainName );

        other.locLineNumber = new String( locLineNumber );
        other.locFileName = new String( locFileName );
        other.locClassName = new String( locClassName );
        other.locMethodName = new String( locMethodName );

        other.message = new String( message );
        other.threadName = new String( threadName );
        other.ndc = new String( ndc );

        other.mdc1 = mdc1;
        other.mdc2 = mdc2;
        other.mdc3 = mdc3;
        other.mdc4 = mdc4;
        other.mdc5 = mdc5;
        other.properties = properties;

        other.thrown = thrown;
        other.throwableInfo = new String( throwableInfo != null ? throwableInfo : "" );

        return other;
    }

    @Override
    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName( String name ) {
        if ( name != null )
            this.loggerName = name;
        else
            this.loggerName = "";
    }

    /**
     * Returns the part after the last '$' when that is not the final character, otherwise the part
     * after the last '.', otherwise the whole name. For example, "a.b.Outer$Inner" gives "Inner",
     * "a.b.Outer$" gives "Outer$" and "root" gives "root".
     */
    public String getLoggerNameShort() {
        if ( loggerName == null )
            return null;

        final int index = loggerName.lastIndexOf( '$' );
        if ( index != -1 && index < loggerName.length() - 1 ) {
            return loggerName.substring( index + 1 );
        }

        int dotIndex = loggerName.lastIndexOf( '.' );
        if ( dotIndex != -1 )
            return loggerName.substring( dotIndex + 1 );
        return loggerName;
    }

    /**
     * Returns everything before the last '.', so "a.b.C" gives "a.b"; a name without a dot,
     * including "", comes back whole.
     */
    public String getLoggerNamePackage() {
        if ( loggerName == null )
            return null;
        final int index = loggerName.lastIndexOf( '.' );
        if ( index == -1 )
            return loggerName;
        return loggerName.substring( 0, index );
    }

    @Override
    public int getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel( int level ) {
        this.loggerLevel = level;
    }

    public String getLocClassName() {
        return locClassName;
    }

    public void setLocClassName( String locClassName ) {
        if ( locClassName != null )
            this.locClassName = locClassName;
        else
            this.locClassName = "";
    }

    public String getLocFileName() {
        return locFileName;
    }

    public void setLocFileName( String locFileName ) {
        if ( locFileName != null )
            this.locFileName = locFileName;
        else
            this.locFileName = "";
    }

    public String getLocLineNumber() {
        return locLineNumber;
    }

    public void setLocLineNumber( String locLineNumber ) {
        if ( locLineNumber != null )
            this.locLineNumber = locLineNumber;
        else
            this.locLineNumber = "";
    }

    public String getLocMethodName() {
        return locMethodName;
    }

    public void setLocMethodName( String locMethodName ) {
        if ( locMethodName != null )
            this.locMethodName = locMethodName;
        else
            this.locMethodName = "";
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage( String message ) {
        if ( message != null )
            this.message = message;
        else
            this.message = "";
    }

    public String getNdc() {
        return ndc;
    }

    public void setNdc( String ndc ) {
        if ( ndc != null )
            this.ndc = ndc;
        else
            this.ndc = "";
    }

    /**
     * Returns the full, constructed location information for the logging event.
     *
     * @see org.apache.log4j.spi.LocationInfo#fullInfo for more info on format.
     */
    public String getLocationInformation() {
        final LocationInfo info = new LocationInfo( locFileName, locClassName, locMethodName, locLineNumber );
        return info.fullInfo;
    }

    @Override
    public Map<String, String> getProperties() {
        // Built only when no map came from the event: each of the five slots whose name from
        // MdcMap.getName is non-null maps that name to the slot's value. The map is then kept, so
        // later changes to the slots do not show in it.
        if ( properties == null ) {
            properties = new HashMap<String, String>();
            
            for ( int i = 0; i < 5; i++ ) {
                final String name = MdcMap.getName( i );
                if ( name != null ) {
                    properties.put( name, getMdc( i ) );
                }
            }
        }
        
        return properties;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber( long sequenceNumber ) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName( String threadName ) {
        if ( threadName != null )
            this.threadName = threadName;
        else
            this.threadName = "";
    }


    public String getThrowableInfo() {
        return throwableInfo;
    }

    /**
     * Null stores "" and clears thrown. Other text is stored as given, and thrown is set only when
     * the trimmed text has more than one character; otherwise the flag keeps its earlier value.
     */
    public void setThrowableInfo( String info ) {
        if ( info == null ) {
            this.thrown = false;
            this.throwableInfo = "";
        } else {
            this.throwableInfo = info;
            if ( info.trim().length() > 1 )
                this.thrown = true;
        }
    }

    @Override
    public long getLoggerTimeStamp() {
        return loggerTimeStamp;
    }

    public void setLoggerTimeStamp( long timeStamp ) {
        this.loggerTimeStamp = timeStamp;
    }

    @Override
    public Object getId() {
        return id;
    }

    public void setId( Object id ) {
        this.id = id;
    }

    @Override
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName( String domainName ) {
        if ( domainName != null )
            this.domainName = domainName;
        else
            this.domainName = "";
    }

    @Override
    public String getHostName() {
        return hostName;
    }

    public void setHostName( String hostName ) {
        if ( hostName != null )
            this.hostName = hostName;
        else
            this.hostName = "";
    }

    public boolean isThrown() {
        return thrown;
    }

    public void setThrown( boolean thrown ) {
        this.thrown = thrown;
    }

    /**
     * if this event has associated exception, return the associated exception's class name; otherwise return null
     */
    public String getExceptionClass() {
        // If the first '\n' comes before the first ':', the whole first line is the class name, as
        // in "java.lang.NullPointerException" followed by stack lines. Otherwise the text before
        // the first ':' is used, so "java.io.IOException: closed" gives "java.io.IOException", and
        // text with no ':' at all is returned whole.
        if ( isThrown() && throwableInfo != null && throwableInfo.length() != 0 ) {
            final int eolIndex = throwableInfo.indexOf( '\n' );
            if ( eolIndex > 0 && eolIndex < throwableInfo.indexOf( ':' ) ) {
                return throwableInfo.substring( 0, eolIndex );
            } else {
                final String[] ret = throwableInfo.split( ":" );
                return ret.length > 0 ? ret[0] : null;
            }
        }
        // if this event is not an exception, simply return null
        return null;
    }

    /**
     * @return a new LocationInfo built from this event's location fields.
     */
    public LocationInfo makeLocationInformation() {
        return new LocationInfo( locFileName, locClassName, locMethodName, locLineNumber );
    }

    /**
     * Returns the value of the MDC slot with the given index (0 to 4), or null for any other index.
     */
    public String getMdc( int key ) {
        switch ( key ) {
            case 0:
                return getMdc1();
            case 1:
                return getMdc2();
            case 2:
                return getMdc3();
            case 3:
                return getMdc4();
            case 4:
                return getMdc5();
        }
        
        return null;
    }
    
    /**
     * An index outside 0 to 4 changes nothing, and each slot setter stores "" for null.
     */
    public void setMdc( int key, String value ) {
        switch ( key ) {
            case 0:
                setMdc1( value );
                break;
            case 1:
                setMdc2( value );
                break;
            case 2:
                setMdc3( value );
                break;
            case 3:
                setMdc4( value );
                break;
            case 4:
                setMdc5( value );
                break;
        }
    }

    public String getMdc1() {
        return mdc1;
    }

    public void setMdc1( String value ) {
        this.mdc1 = value != null ? value : "";
    }

    public String getMdc2() {
        return mdc2;
    }
    
    public void setMdc2( String value ) {
        this.mdc2 = value != null ? value : "";
    }

    public String getMdc3() {
        return mdc3;
    }

    public void setMdc3( String value ) {
        this.mdc3 = value != null ? value : "";
    }

    public String getMdc4() {
        return mdc4;
    }

    public void setMdc4( String value ) {
        this.mdc4 = value != null ? value : "";
    }
    
    public String getMdc5() {
        return mdc5;
    }

    public void setMdc5( String value ) {
        this.mdc5 = value != null ? value : "";
    }
    
}
