package org.zensaria.library.metadata;

import java.util.Date;

import org.zensaria.util.ObjectValidator;

/**
 * Descriptive metadata shared by local and online items.
 */
public abstract class ItemMetadata {

    protected String title;
    protected String author;
    protected String description;
    protected Date date;

    /**
     * An item needs at least a title.
     */
    public void validateMetadata() throws InvalidMetadataException {
        if (ObjectValidator.isEmpty(title)) {
            throw new InvalidMetadataException("Unknown title.");
        }
    }

    /**
     * Gives placeholders to the values that are still unknown; nothing by default.
     */
    public void fillInUnknownEntries() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
