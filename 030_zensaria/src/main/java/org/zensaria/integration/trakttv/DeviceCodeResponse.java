package org.zensaria.integration.trakttv;

/**
 * trakt.tv's answer to a device code request: the code to poll with, the code and URL shown to
 * the user, how long the code is valid and how often to poll.
 */
public class DeviceCodeResponse {

    private final String deviceCode;
    private final String userCode;
    private final String verificationUrl;
    private final int expiresInSeconds;
    private final int checkIntervalInSeconds;

    public DeviceCodeResponse(String deviceCode, String userCode, String verificationUrl, int expiresInSeconds, int checkIntervalInSeconds) {
        this.deviceCode = deviceCode;
        this.userCode = userCode;
        this.verificationUrl = verificationUrl;
        this.expiresInSeconds = expiresInSeconds;
        this.checkIntervalInSeconds = checkIntervalInSeconds;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public int getExpiresInSeconds() {
        return expiresInSeconds;
    }

    public int getCheckIntervalInSeconds() {
        return checkIntervalInSeconds;
    }
}
