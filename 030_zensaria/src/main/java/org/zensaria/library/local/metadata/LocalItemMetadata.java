package org.zensaria.library.local.metadata;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zensaria.library.local.metadata.extractor.MetadataFile;
import org.zensaria.library.metadata.ItemMetadata;

/**
 * Metadata of a local media file, filled by one or more extractors. metadataFiles records each
 * source that was read, so the library can tell later when a source has changed.
 */
public abstract class LocalItemMetadata extends ItemMetadata {

    private String filePath;
    private Long fileSize;
    private ImageDescriptor coverImage;
    private boolean dirty = false;
    private final Set<MetadataFile> metadataFiles = new LinkedHashSet<>();

    /**
     * Takes every value the other metadata (of the same kind, read by a later extractor) knows:
     * non-null values, non-empty texts, collections and maps replace this one's, unless they are
     * only the initial value of a new metadata object (such as content type UNKNOWN). The sources
     * of both are kept, and dirty stays set when either is dirty.
     */
    public void merge(LocalItemMetadata other) {
        if (other == null || other.getClass() != getClass()) {
            return;
        }
        LocalItemMetadata initial;
        try {
            initial = getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c = getClass(); c != ItemMetadata.class.getSuperclass(); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(other);
                    if (value != null && !value.equals(field.get(initial)) && !(value instanceof String && ((String) value).trim().isEmpty())
                            && !(value instanceof Collection && ((Collection<?>) value).isEmpty()) && !(value instanceof Map && ((Map<?, ?>) value).isEmpty())) {
                        field.set(this, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        metadataFiles.addAll(other.metadataFiles);
        dirty = dirty || other.dirty;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public ImageDescriptor getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(ImageDescriptor coverImage) {
        this.coverImage = coverImage;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Set<MetadataFile> getMetadataFiles() {
        return metadataFiles;
    }
}
