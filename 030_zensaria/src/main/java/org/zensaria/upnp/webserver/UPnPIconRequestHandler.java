/*
 * Serves the device icons requested under "/icon/<name>". Each of four names maps to a MIME type,
 * a bundled resource name and an external file name. The handler looks up the single path field
 * and loads the bytes, preferring an external customised file over the bundled resource. It
 * returns the bytes as the response entity with the matching content type, and answers 404 for
 * unknown names or extra path segments.
 */
package org.zensaria.upnp.webserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;
import org.zensaria.customisation.CustomisationManager;
import org.zensaria.util.FileUtils;

/**
 * This class accepts all the information dispatched in the request and generates the response.
 */
public class UPnPIconRequestHandler extends AbstractDescriptionRequestHandler {

    public static final String LARGE_PNG = "largePNG";
    public static final String SMALL_PNG = "smallPNG";
    public static final String LARGE_JPG = "largeJPG";
    public static final String SMALL_JPG = "smallJPG";
    /**
     * The keys are the same strings as the four public constants, so callers building icon URLs
     * can use the constants.
     */
    private static final Map<String, IconDescription> icons = new HashMap<String, IconDescription>();

    static {
        icons.put("smallJPG", new IconDescription("image/jpeg", "zensaria-icon-small.jpg", "dlna-icon-small.jpg")); //$NON-NLS-1$
        icons.put("largeJPG", new IconDescription("image/jpeg", "zensaria-icon-large.jpg", "dlna-icon-large.jpg")); //$NON-NLS-1$
        icons.put("smallPNG", new IconDescription("image/png", "zensaria-icon-small.png", "dlna-icon-small.png")); //$NON-NLS-1$
        icons.put("largePNG", new IconDescription("image/png", "zensaria-icon-large.png", "dlna-icon-large.png")); //$NON-NLS-1$
    }

    @Override
    protected void handleRequest(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException,
            IOException {
        String requestURI = getRequestUri(request);
        String[] requestFields = getRequestPathFields(requestURI, "/icon", null);

        // A path with more than one field after "/icon", such as "/icon/smallPNG/x", is answered
        // with 404.
        if (requestFields.length > 1) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        String iconName = requestFields[0];
        IconDescription id;
        if (iconName != null) {
            log.debug(String.format("UPnP icon request received for icon %s", new Object[] { iconName }));

            // An unrecognised name leaves id null, which leads to the 404 branch below.
            id = icons.get(iconName);
        } else {
            id = null;
        }
        if (id != null) {
            byte[] iconBytes = loadIconFile(id);
            ByteArrayEntity icon = new ByteArrayEntity(iconBytes);
            icon.setContentType(id.getMimeType());
            response.setEntity(icon);
        } else {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);

            log.debug(String.format("Icon with id %s doesn't exist, sending back 404 error", new Object[] { iconName }));
        }
    }

    private byte[] loadIconFile(IconDescription id) throws IOException {
        // An external file supplied through CustomisationManager overrides the bundled icon; null
        // means there is no override.
        byte[] externalIconFile = CustomisationManager.readExternalFile(id.getExternalFileName());
        if (externalIconFile != null) {
            return externalIconFile;
        }
        // The fallback is the bundled resource on the classpath under /org/zensaria/upnp/.
        return FileUtils.readFileBytes(getClass().getResourceAsStream("/org/zensaria/upnp/" + id.getInternalFileName()));
    }

    /**
     * Holds a MIME type and the two file names for one icon; the fields are set only by the
     * constructor.
     */
    private static class IconDescription {
        private String mimeType;
        private String internalFileName;
        private String externalFileName;

        public IconDescription(String mimeType, String internalFileName, String externalFileName) {
            this.mimeType = mimeType;
            this.internalFileName = internalFileName;
            this.externalFileName = externalFileName;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getInternalFileName() {
            return internalFileName;
        }

        public String getExternalFileName() {
            return externalFileName;
        }
    }
}
