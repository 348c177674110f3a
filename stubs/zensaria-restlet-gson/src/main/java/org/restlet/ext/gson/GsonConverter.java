// Stand-in for Restlet's Gson extension converter (org.restlet.ext.gson.GsonConverter), written
// from its caller in 030_zensaria (RestletServer registers it as the preferred converter). It turns
// objects into JSON and JSON back into objects by handing the work on to Gson.
package org.restlet.ext.gson;

import java.io.IOException;
import java.util.List;

import org.restlet.data.MediaType;
import org.restlet.engine.converter.ConverterHelper;
import org.restlet.engine.resource.VariantInfo;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.representation.Variant;
import org.restlet.resource.Resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonConverter extends ConverterHelper {

    private static final VariantInfo VARIANT_JSON = new VariantInfo(MediaType.APPLICATION_JSON);

    private final Gson gson = new GsonBuilder().create();

    private static boolean isJson(MediaType mediaType) {
        return mediaType != null && MediaType.APPLICATION_JSON.isCompatible(mediaType);
    }

    /** Plain values and representations are left to Restlet's own converter. */
    private static boolean isConvertible(Class<?> type) {
        return type != null && !Representation.class.isAssignableFrom(type) && !String.class.equals(type)
                && !type.isPrimitive();
    }

    @Override
    public List<Class<?>> getObjectClasses(Variant source) {
        List<Class<?>> result = null;
        if (source != null && isJson(source.getMediaType())) {
            result = addObjectClass(result, Object.class);
        }
        return result;
    }

    @Override
    public List<VariantInfo> getVariants(Class<?> source) {
        List<VariantInfo> result = null;
        if (isConvertible(source)) {
            result = addVariant(result, VARIANT_JSON);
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
        if (MediaType.APPLICATION_JSON.equals(target.getMediaType(), true)) {
            return 1.0F;
        }
        return isJson(target.getMediaType()) ? 0.8F : 0.5F;
    }

    @Override
    public <T> float score(Representation source, Class<T> target, Resource resource) {
        if (source == null || !isConvertible(target)) {
            return -1.0F;
        }
        return isJson(source.getMediaType()) ? 1.0F : -1.0F;
    }

    @Override
    public <T> T toObject(Representation source, Class<T> target, Resource resource) throws IOException {
        String text = source.getText();
        return text == null ? null : gson.fromJson(text, target);
    }

    @Override
    public Representation toRepresentation(Object source, Variant target, Resource resource) throws IOException {
        return new StringRepresentation(gson.toJson(source), MediaType.APPLICATION_JSON);
    }

    @Override
    public <T> void updatePreferences(List<org.restlet.data.Preference<MediaType>> preferences, Class<T> entity) {
        if (isConvertible(entity)) {
            updatePreferences(preferences, MediaType.APPLICATION_JSON, 1.0F);
        }
    }
}
