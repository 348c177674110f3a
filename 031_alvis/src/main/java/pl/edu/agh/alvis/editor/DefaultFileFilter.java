package pl.edu.agh.alvis.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files ending with one extension, such as
 * ".alvis", in any case.
 */
public class DefaultFileFilter extends FileFilter
{

    protected String ext;

    protected String desc;

    /**
     * @param extension
     *            the extension with its leading dot, for example ".zip"
     * @param description
     *            the text shown in the chooser
     */
    public DefaultFileFilter(String extension, String description)
    {
        ext = extension.toLowerCase();
        desc = description;
    }

    @Override
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(ext);
    }

    @Override
    public String getDescription()
    {
        return desc;
    }

    public String getExtension()
    {
        return ext;
    }
}
