package org.zensaria.ui.representation;

/**
 * Device code that the user enters on the trakt.tv verification page.
 */
public class TrakttvAuthenticationRepresentation {

    private String userCode;
    private String verificationUrl;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public void setVerificationUrl(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }

}
