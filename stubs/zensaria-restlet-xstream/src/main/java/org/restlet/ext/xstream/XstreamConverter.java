// Stand-in for Restlet's XStream extension converter (org.restlet.ext.xstream.XstreamConverter),
// written from 030_zensaria's ZensariaXstreamConverter, which extends it and configures the XStream
// instance it is handed. Objects are written as XML and read back from XML by XStream.
package org.restlet.ext.xstream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.restlet.data.MediaType;
import org.restlet.data.Preference;
import org.restlet.engine.converter.ConverterHelper;
import org.restlet.engine.resource.VariantInfo;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.representation.Variant;
import org.restlet.resource.Resource;

import com.thoughtworks.xstream.XStream;

public class XstreamConverter extends ConverterHelper {

    private static final VariantInfo VARIANT_APPLICATION_XML = new VariantInfo(MediaType.APPLICATION_XML);
    private static final VariantInfo VARIANT_TEXT_XML = new VariantInfo(MediaType.TEXT_XML);

    private XStream xstream;

    /**
     * Creates the XStream instance used for all conversions; subclasses configure it.
     */
    protected XStream createXstream(MediaType mediaType) {
        return new XStream();
    }

    protected synchronized XStream getXstream() {
        if (xstream == null) {
            xstream = createXstream(MediaType.APPLICATION_XML);
        }
        return xstream;
    }

    private static boolean isXml(MediaType mediaType) {
        return mediaType != null
                && (MediaType.APPLICATION_XML.isCompatible(mediaType) || MediaType.TEXT_XML.isCompatible(mediaType));
    }

    /** Plain values and representations are left to Restlet's own converter. */
    private static boolean isConvertible(Class<?> type) {
        return type != null && !Representation.class.isAssignableFrom(type) && !String.class.equals(type)
                && !type.isPrimitive();
    }

    @Override
    public List<Class<?>> getObjectClasses(Variant source) {
        List<Class<?>> result = null;
        if (source != null && isXml(source.getMediaType())) {
            result = addObjectClass(result, Object.class);
        }
        return result;
    }

    @Override
    public List<VariantInfo> getVariants(Class<?> source) {
        List<VariantInfo> result = null;
        if (isConvertible(source)) {
            result = addVariant(result, VARIANT_APPLICATION_XML);
            result = addVariant(result, VARIANT_TEXT_XML);
        }
        return result;
    }

    @Override
    public float score(Object source, Variant target, Resource resource) {
        if (source == null || !isConvertible(source.getClass())) {
            return -1.0F;
        }
        if (target == null || target.getMediaType() == null) {
            return 0.5F;
        }
        return isXml(target.getMediaType()) ? 1.0F : 0.5F;
    }

    @Override
    public <T> float score(Representation source, Class<T> target, Resource resource) {
        if (source == null || !isConvertible(target)) {
            return -1.0F;
        }
        return isXml(source.getMediaType()) ? 1.0F : -1.0F;
    }

    @Override
    public <T> T toObject(Representation source, Class<T> target, Resource resource) throws IOException {
        try (InputStream in = source.getStream()) {
            return in == null ? null : target.cast(getXstream().fromXML(in));
        }
    }

    @Override
    public Representation toRepresentation(Object source, Variant target, Resource resource) throws IOException {
        MediaType mediaType = target != null && isXml(target.getMediaType()) ? target.getMediaType()
                : MediaType.APPLICATION_XML;
        return new StringRepresentation(getXstream().toXML(source), mediaType);
    }

    @Override
    public <T> void updatePreferences(List<Preference<MediaType>> preferences, Class<T> entity) {
        if (isConvertible(entity)) {
            updatePreferences(preferences, MediaType.APPLICATION_XML, 1.0F);
            updatePreferences(preferences, MediaType.TEXT_XML, 0.9F);
        }
    }
}
