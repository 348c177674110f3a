/*
 * Holds the settings for one server connection: address and alias, port, mode, connect option,
 * libraries, credentials and the address resolved at logon. Setters normalize and check as they
 * store, trimming strings, rejecting unknown mode and option codes and enforcing the declared
 * length limits. Each instance takes an oid from IDGenerator when built, and equals and hashCode
 * rest on it alone. isValid says whether the stored values suffice to connect, and
 * makePeerDescriptor turns address, mode and port into a transport-layer peer descriptor.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.util.IDGenerator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.tl.PeerDescriptor;

import java.net.InetAddress;

/**
 * A java bean that retains all connection information.
 */
public class ConnectionInfo implements XMLSerializable, Cloneable {

    // General ----------------------------------------------
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionInfo.class.getName());

    // Connection modes ------------------------------------------------
    public static final int HOST = 1;
    /**
     * Mode codes share 0 (UNKNOWN) as the unset value with the connect options below; setMode
     * stores only 0, 1 and 2.
     */
    public static final int NODE = 2;

    // Connect options -------------------------------------------------
    public static final int DIRECT_CONNECT = 4;
    /**
     * AbstractManagerLoaderFactory and DualLogonValidator dispatch on these two values.
     */
    public static final int TRANSPORT_LAYER = 8;

    public static final int UNKNOWN = 0;

    /**
     * Static fields initialize in textual order, so rbh above is already set when these texts are
     * looked up once at class load.
     */
    private static final String UNKNOWN_TEXT = rbh.getText("unknown");
    private static final String HOST_TEXT = rbh.getText("host");
    private static final String NODE_TEXT = rbh.getText("node");
    private static final String DIRECT_CONNECT_TEXT = rbh.getText("direct_connect");
    private static final String TRANSPORT_LAYER_TEXT = rbh.getText("transportlayer");

    public static final int ALIAS_MAX_LENGTH = 30;
    public static final int ADDRESS_MAX_LENGTH = 50;
    public static final int USERNAME_MAX_LENGTH = 50;
    public static final int PASSWORD_MAX_LENGTH = 128;

    // DATA MEMBERS ------------------------------------------
    private String systemName;
    private String systemAlias;
    private int port;
    private long oid;

    private int mode;
    private String library;
    private String sysLibrary;
    private String overrideLibrary;

    private int connectOption; // Direct Connect or TransportLayer.

    private boolean isTemporary;

    /**
     * Credentials start empty rather than null, so hasValidUserNameAndPassword is false on a fresh
     * instance.
     */
    private String userName = "";
    private String pwd = "";
    private boolean autoReconnect;

    /**
     * Filled in by AS400LogonValidator after a direct logon; null until then.
     */
    private InetAddress inetAddr;

    /**
     * Leaves mode and connect option at UNKNOWN and the system name null, so isValid is false
     * until those are set.
     */
    public ConnectionInfo() {
        oid = IDGenerator.nextLong();
    }

    public ConnectionInfo(String systemName, String systemAlias, int port, int mode, String library, int connectOption) {
        this(systemName, systemAlias, port, mode, library, connectOption, "", "", false);
    }

    public ConnectionInfo(String systemName, String systemAlias, int port, int mode, String library, int connectOption, String userName, String pwd) {
        this(systemName, systemAlias, port, mode, library, connectOption, userName, pwd, false);
    }

    /**
     * Every argument goes through its setter, so construction applies the same trimming and checks
     * and throws whatever those setters throw.
     */
    public ConnectionInfo(String systemName, String systemAlias, int port, int mode, String library, int connectOption, String userName, String pwd, boolean autoReconnect) {

        setSystemName(systemName);
        setSystemAlias(systemAlias);

        setPort(port);
        setMode(mode);
        setLibrary(library);
        setConnectOption(connectOption);
        setUserName(userName);
        setPassword(pwd);
        setAutoReconnect(autoReconnect);

        oid = IDGenerator.nextLong();
    }

    /**
     * Names the three getters whose values are derived from other fields or set at runtime rather
     * than configured.
     */
    public String[] doNotInvoke() {
        return new String[] { "getModeAsString", "getConnectOptionAsString", "getResolvedAddress" };
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies every field, oid included, so the clone equals the original.
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            // This really shouldn't ever happen.
            throw new RuntimeException(rbh.getText("clone_error"));
        }
    }

    public InetAddress getResolvedAddress() {
        return inetAddr;
    }

    public void setResolvedAddress(InetAddress inetAddr) {
        this.inetAddr = inetAddr;
    }

    public int getConnectOption() {
        return connectOption;
    }

    public String getConnectOptionAsString() {
        // The empty-string branch is reached only for codes outside the three that
        // setConnectOption accepts.
        switch (connectOption) {
            case UNKNOWN:
                return UNKNOWN_TEXT;
            case DIRECT_CONNECT:
                return DIRECT_CONNECT_TEXT;
            case TRANSPORT_LAYER:
                return TRANSPORT_LAYER_TEXT;
            default:
                return "";
        }
    }

    public String getLibrary() {
        return library;
    }

    public int getMode() {
        return mode;
    }

    public String getModeAsString() {
        switch (mode) {
            case UNKNOWN:
                return UNKNOWN_TEXT;
            case HOST:
                return HOST_TEXT;
            case NODE:
                return NODE_TEXT;
            default:
                return "";
        }
    }

    public String getSysLibrary() {
        // Null is reported as the empty string, so callers never get null for the system or
        // override library.
        if (sysLibrary == null)
            return "";
        return sysLibrary;
    }

    public String getOverrideLibrary() {
        if (overrideLibrary == null)
            return "";
        return overrideLibrary;
    }

    public int getPort() {
        return port;
    }

    public String getSystemAlias() {
        return systemAlias;
    }

    public String getSystemName() {
        return systemName;
    }

    public boolean hasAlias() {
        return getSystemAlias() != null && getSystemAlias().length() > 0;
    }

    public boolean hasSystem() {
        return getSystemName() != null && getSystemName().length() > 0;
    }

    public boolean isTemporary() {
        return isTemporary;
    }

    /**
     * Port and mode matter only for the transport layer. Example: DIRECT_CONNECT with name "SYS1",
     * port 0 and mode UNKNOWN is valid, while TRANSPORT_LAYER with the same values fails.
     */
    public boolean isValid() {
        if (connectOption == UNKNOWN) {
            return false;
        }
        if (systemName == null || systemName.length() == 0) {
            return false;
        }
        if ((connectOption == TRANSPORT_LAYER) && (port < 1 || mode == UNKNOWN)) {
            return false;
        }
        return true;
    }

    public void setConnectOption(int connectOption) {
        // Any other value, such as 12, throws and leaves the stored option unchanged.
        switch (connectOption) {
            case UNKNOWN:
            case DIRECT_CONNECT:
            case TRANSPORT_LAYER:
                this.connectOption = connectOption;
                return;
            default:
                throw new IllegalArgumentException(rbh.getMsg("invalid_option", String.valueOf(connectOption)));
        }
    }

    public void setLibrary(String library) {
        // Stores the trimmed value, so " LIB " becomes "LIB"; a null argument throws from trim, so
        // an empty string is needed to clear it.
        this.library = library.trim();
    }

    public void setMode(int mode) {
        switch (mode) {
            case UNKNOWN:
            case HOST:
            case NODE:
                this.mode = mode;
                return;
            default:
                throw new IllegalArgumentException(rbh.getMsg("invalid_mode", String.valueOf(mode)));
        }
    }

    /**
     * Set the override library.
     * 
     * @param libraryName the override library name
     */
    public void setOverrideLibrary(String libraryName) {
        overrideLibrary = libraryName;
    }

    /**
     * Set the name of the system library.
     * 
     * @param sysLibrary the system library
     */
    public void setSysLibrary(String sysLibrary) {
        this.sysLibrary = sysLibrary;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSystemAlias(String systemAlias) {
        // The null and blank check must come before trim, and the limit applies to the trimmed
        // text, so a 30-character alias padded with one space on each side passes.
        ValidationHelper.checkForNullAndBlank("System Alias", systemAlias);
        String temp = systemAlias.trim();
        ValidationHelper.validateLength("System Alias", ALIAS_MAX_LENGTH, temp);
        this.systemAlias = temp;
    }

    public void setSystemName(String systemName) {
        ValidationHelper.checkForNullAndBlank("System Address", systemName);
        String temp = systemName.trim();
        ValidationHelper.validateLength("System Address", ADDRESS_MAX_LENGTH, temp);
        this.systemName = temp;
    }

    public void setTemporary(boolean isTemporary) {
        this.isTemporary = isTemporary;
    }

    public String getPassword() {
        return pwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String pwd) {
        // Null becomes empty and other values are trimmed before the 128-character check, so a
        // blank password is stored as empty.
        String localPwd = pwd;
        if (localPwd == null) {
            localPwd = "";
        }
        else {
            localPwd = localPwd.trim();
        }

        ValidationHelper.validateLength("Password", PASSWORD_MAX_LENGTH, localPwd);
        this.pwd = localPwd;
    }

    public void setUserName(String userName) {
        // Normalized like the password: null to empty, then trimmed, then checked against 50
        // characters, so "  bob " is stored as "bob".
        String localUsername = userName;
        if (localUsername == null) {
            localUsername = "";
        }
        if (localUsername != null) {
            localUsername = localUsername.trim();
        }

        ValidationHelper.validateLength("Username", USERNAME_MAX_LENGTH, localUsername);
        this.userName = localUsername;
    }

    public boolean hasValidUserNameAndPassword() {
        // Both must be non-empty; GuiServerConnection prompts for credentials when this is false.
        return userName != null && userName.length() > 0 && pwd != null && pwd.length() > 0;
    }

    public void validatePort(int minVal, int maxVal) {
        // Bounds are inclusive: with 1 and 65535, ports 0 and 65536 throw while 1 and 65535 pass.
        if (port < minVal || port > maxVal) {
            throw new IllegalArgumentException(rbh.getMsg("invalid_port", new Integer(port), new Integer(minVal), new Integer(maxVal)));
        }
    }

    public void validateAliasAndSystemName() {
        // Throws only when both are missing, and whitespace alone counts as missing: alias "  "
        // with a null name throws, while either one set passes.
        if ( (systemAlias == null || systemAlias.trim().length() < 1) // alias not set...
                && (systemName == null || systemName.trim().length() < 1)) { // and system name not set
            throw new IllegalArgumentException(rbh.getMsg("missing_alias_and_address"));
        }
    }

    /**
     * Equality is based completely on the oid, so each ConnectionInfo instance is unique.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain ConnectionInfo,
        // even with the same oid.
        if (!getClass().equals(o.getClass())) {
            return false;
        }
        return oid == ((ConnectionInfo) o).oid;
    }

    /**
     * The hashCode is based on the oid, as equals is, so a clone hashes alike whatever its alias.
     */
    @Override
    public int hashCode() {
        // The low 32 bits of the oid are used.
        return new Long(oid).intValue();
    }

    @Override
    public String toString() {
        return getSystemAlias();
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean getAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoConnect) {
        this.autoReconnect = autoConnect;
    }

    public void setOid(long oid) {
        // Changing the oid changes equality and hash, so it should not happen while the instance
        // sits in a hash-based collection.
        this.oid = oid;
    }

    public long getOid() {
        return oid;
    }

    public PeerDescriptor makePeerDescriptor() {
        // Mode becomes the peer type and the system name its only address; alias, credentials and
        // libraries are not carried over.
        PeerDescriptor peerDescriptor = new PeerDescriptor();
        peerDescriptor.addAddress(getSystemName());
        peerDescriptor.setType(getMode());
        peerDescriptor.setPort(getPort());
        return peerDescriptor;
    }
}
