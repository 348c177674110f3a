// Stand-in for net.sbbi.upnp.messages.UPNPResponseException of the sbbi UPnP library, written from
// 030_zensaria's UPnPWebGateway: the UPnP error a router answered a SOAP action with.
package net.sbbi.upnp.messages;

public class UPNPResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int detailErrorCode;
    private final String detailErrorDescription;

    public UPNPResponseException(int detailErrorCode, String detailErrorDescription) {
        super(detailErrorCode + ": " + detailErrorDescription);
        this.detailErrorCode = detailErrorCode;
        this.detailErrorDescription = detailErrorDescription;
    }

    public int getDetailErrorCode() {
        return detailErrorCode;
    }

    public String getDetailErrorDescription() {
        return detailErrorDescription;
    }
}
