package com.garmeno.framework.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * Generic file filter; creates the filter based on the file extensions that are passed in to addType().
 */
public class JFileFilter extends FileFilter {
	protected String description;
	protected ArrayList exts = new ArrayList();

	/**
	 * Adds a file type to the filter.
	 */
	public void addType(String filetype) {
		exts.add(filetype);
	}

	/**
	 * Adds a file type and sets the description.
	 */
	public void addType(String filetype, String description) {
		addType(filetype);
		// The description is replaced on every call, so the last one wins.
		setDescription(description);
	}

	public boolean accept(File f) {
        boolean result = false;
        // Directories always pass so the chooser can still navigate into them.
        if (f.isDirectory()) {
            result = true;
        } else if (f.isFile()) {
			// Plain case-sensitive suffix match with no dot added: type "txt" also accepts
			// "mytxt". With no types added, only directories pass.
			Iterator it = exts.iterator();
			while (it.hasNext()) if (f.getName().endsWith((String)it.next())) result = true;
        }
        return result;
    }

	/**
	 * Sets the friendly name of the file type.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
