package org.zensaria.restlet;

import org.restlet.data.MediaType;
import org.restlet.ext.xstream.XstreamConverter;

import com.thoughtworks.xstream.XStream;

/**
 * XML converter of the REST applications: honours the XStream annotations of the representations
 * and reads only Zensaria's own types from requests.
 */
public class ZensariaXstreamConverter extends XstreamConverter {

    @Override
    protected XStream createXstream(MediaType mediaType) {
        XStream xstream = super.createXstream(mediaType);
        xstream.autodetectAnnotations(true);
        xstream.allowTypesByWildcard(new String[] { "org.zensaria.**" });
        return xstream;
    }
}
