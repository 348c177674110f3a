/*
 * Collects settings from a JSON body and writes them onto two targets. updateSystemSetting updates
 * a SystemSetting's session timeout, admin password and guest account, and updateISeriesSecurity
 * copies the address, alias and port onto an iSeriesSecurity. The two methods touch different
 * fields and can be called in either order. Each one returns the object it was given after
 * changing it in place.
 */
package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.AuthenticationType;
import com.elratia.robotweb.core.busobj.SystemSetting;
import com.elratia.robotweb.core.busobj.iSeriesSecurity;

import java.security.NoSuchAlgorithmException;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips unknown JSON properties instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemSettingRequest {
    private String adminPassword;
    private String guestUsername;
    private String guestPassword;
    /**
     * An integer flag: exactly 1 turns guest access on, and any other value, including an absent
     * 0, turns it off.
     */
    private int guestActive;
    private String iseriesAddress;
    private String iseriesAlias;
    private boolean firstLogin;
    private int iseriesPort;
    private long sessionTimeout;
    private AuthenticationType authenticationType;

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getAdminPassword() {
        return this.adminPassword;
    }

    public String getGuestUsername() {
        return this.guestUsername;
    }

    public void setGuestUsername(String guestUsername) {
        this.guestUsername = guestUsername;
    }

    public String getGuestPassword() {
        return this.guestPassword;
    }

    public void setGuestPassword(String guestPassword) {
        this.guestPassword = guestPassword;
    }

    public int getGuestActive() {
        return guestActive;
    }

    public void setGuestActive(int guestActive) {
        this.guestActive = guestActive;
    }

    public SystemSetting updateSystemSetting(SystemSetting setting) throws NoSuchAlgorithmException {

        // The timeout is copied only when the stored setting already has an admin crypted
        // password, and then with no check of its own, so an omitted timeout writes 0.
        if (setting.getAdminCryptedPassword() != null) {
            setting.setSessionTimeout(this.getSessionTimeout());
        }

        // Null means keep the current password; this method declares NoSuchAlgorithmException, so
        // callers must handle it.
        if (this.adminPassword != null) {
            setting.setPassword(this.adminPassword);
        }
        if (this.guestUsername != null) {
            setting.setGuestUsername(this.guestUsername);
        }
        if (this.guestPassword != null) {
            setting.setGuestPassword(this.guestPassword);
        }

        // Unlike the other fields this is always written, so a request that omits guestActive
        // disables guest access.
        if (this.guestActive == 1) {
            setting.setGuestActive(true);
        }else{
            setting.setGuestActive(false);
        }

        return setting;
    }

    public String getIseriesAddress() {
        return iseriesAddress;
    }

    public void setIseriesAddress(String iseriesAddress) {
        this.iseriesAddress = iseriesAddress;
    }

    public String getIseriesAlias() {
        return iseriesAlias;
    }

    public void setIseriesAlias(String iseriesAlias) {
        this.iseriesAlias = iseriesAlias;
    }

    public int getIseriesPort() {
        return iseriesPort;
    }

    public void setIseriesPort(int iseriesPort) {
        this.iseriesPort = iseriesPort;
    }

    public void setFirstLogin(boolean firstLogin){
        this.firstLogin = firstLogin;
    }

    public boolean getFirstLogin(){
        return this.firstLogin;
    }

    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public iSeriesSecurity updateISeriesSecurity(iSeriesSecurity setting) throws NoSuchAlgorithmException {
    	// All three values are copied without checks, so an omitted address or alias becomes null
    	// and an omitted port becomes 0.
    	setting.setISeriesAddress(this.getIseriesAddress());
    	setting.setISeriesAlias(this.getIseriesAlias());
    	setting.setISeriesPort(this.getIseriesPort());
    	return setting;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }


}
