/*
 * Holds the system-wide settings record: admin and guest credentials, each kept as a hash plus its
 * own salt, a guest-enabled flag stored as an int, the session timeout, the authentication type
 * and a logger level name. Only the two password setters derive values; every other member reads
 * or writes a field as given. The authentication type is held as an enum but can also be read and
 * written as its int persistence code, so storage code can use either form.
 */
package com.elratia.robotweb.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.encryption.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class SystemSetting extends Proxy implements BasicIdentifier {
  private static Logger logger = Logger.getLogger(SystemSetting.class);

  /**
   * The setters here do not compare timeouts against this value; setSessionTimeout stores whatever
   * it receives.
   */
  public static final long MIN_SESSION_TIMEOUT = 5;

  /**
   * FALSE and TRUE spell out the two values that setGuestActive(boolean) writes into guestActive.
   */
  public static final int FALSE = 0;
  public static final int TRUE = 1;
  private long oid;
  private String adminUsername;
  private String adminCryptedPassword;
  private String adminPasswordSalt;
  private String guestUsername;
  private String guestCryptedPassword;
  private String guestPasswordSalt;
  /**
   * Only 1 counts as active in isGuestActive, so any other int passed to setGuestActive(int), such
   * as 2, reads back as inactive.
   */
  private int guestActive;
  private long sessionTimeout;
  private AuthenticationType authenticationType;
  private String loggerLevel;

  public long getOid() {
    return oid;
  }

  public String getAdminUsername() {
    return adminUsername;
  }

  public void setAdminUsername(String adminUsername) {
    this.adminUsername = adminUsername;
  }

  public String getAdminCryptedPassword() {
    return adminCryptedPassword;
  }

  public void setAdminCryptedPassword(String adminCryptedPassword) {
    this.adminCryptedPassword = adminCryptedPassword;
  }

  public String getAdminPasswordSalt() {
    return adminPasswordSalt;
  }

  public void setAdminPasswordSalt(String adminPasswordSalt) {
    this.adminPasswordSalt = adminPasswordSalt;
  }

  public String getGuestUsername() {
    return guestUsername;
  }

  public void setGuestUsername(String guestUsername) {
    this.guestUsername = guestUsername;
  }

  public String getGuestCryptedPassword() {
    return guestCryptedPassword;
  }

  public void setGuestCryptedPassword(String guestCryptedPassword) {
    this.guestCryptedPassword = guestCryptedPassword;
  }


  /**
   * An empty hash string counts as no password, the same as null.
   */
  public boolean hasGuestPassword() {
    if (guestCryptedPassword != null && !guestCryptedPassword.isEmpty())
      return true;
    return false;

  }

  public String getGuestPasswordSalt() {
    return guestPasswordSalt;
  }

  public void setGuestPasswordSalt(String guestPasswordSalt) {
    this.guestPasswordSalt = guestPasswordSalt;
  }

  public int getGuestActive() {
    return guestActive;
  }

  public boolean isGuestActive() {
    return guestActive == 1;
  }

  public void setGuestActive(int guestActive) {
    this.guestActive = guestActive;
  }

  public void setGuestActive(boolean guestActive) {
    if (guestActive) {
      this.guestActive = 1;
    } else {
      this.guestActive = 0;
    }
  }

  public void setOid(long oid) {
    this.oid = oid;
  }

  public AuthenticationType getAuthenticationType() {
    return authenticationType;
  }

  public void setAuthenticationType(AuthenticationType authenticationType) {
    this.authenticationType = authenticationType;
  }

  /**
   * Calls persistanceCode on the enum, so it throws NullPointerException while authenticationType
   * is still null.
   */
  public int getAuthenticationType_asInt() {
    return authenticationType.persistanceCode();
  }

  public void setAuthenticationType_asInt(int authenticationType) {
    this.authenticationType = AuthenticationType.persistanceCodeToEnum(authenticationType);
  }

  /**
   * Each call draws a fresh random UUID string as salt and hashes the password with that salt
   * appended, so setting the same password twice gives two different hashes. A check must hash the
   * candidate followed by the stored salt.
   */
  public void setPassword(String newPassword) throws NoSuchAlgorithmException {
    adminPasswordSalt = UUID.randomUUID().toString();

    String encryptedPassword = MD5.hashText(newPassword + adminPasswordSalt);

    adminCryptedPassword = encryptedPassword;
  }

  /**
   * Same scheme as setPassword, but it replaces only the guest salt and hash and leaves the admin
   * fields as they were.
   */
  public void setGuestPassword(String newPassword) throws NoSuchAlgorithmException {
    guestPasswordSalt = UUID.randomUUID().toString();

    String encryptedPassword = MD5.hashText(newPassword + guestPasswordSalt);

    guestCryptedPassword = encryptedPassword;

  }

  public String getLoggerLevel() {
    return loggerLevel;
  }

  public void setLoggerLevel(String loggerLevel) {
    this.loggerLevel = loggerLevel;
  }

  public long getSessionTimeout() {
    return sessionTimeout;
  }

  public void setSessionTimeout(long timeout) {
    this.sessionTimeout = timeout;
  }

}
