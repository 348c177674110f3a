package org.apache.log4j;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Extends FileAppender to start a new time-stamped log file when the current one reaches a certain size,
 * and to compress the rolled files into zip archives.
 */
public class CompressableRollingFileAppender extends FileAppender
{
    private static final String ZIP_FILE_SUFFIX = ".zip";
    
    /** The default maximum file size is 10MB. */
    protected long maxFileSize = 10 * 1024 * 1024;
    
    /** At most 20 zip archives are kept by default. */
    protected int maxBackupArchiveIndex = 20;
    
    /**
     * Count the file must reach before the next rollover; 0 leaves maxFileSize as the only limit.
     */
    private long nextRollover = 0;
    
    /**
     * Number of earlier rolled files in the directory at which they are zipped; default 10.
     */
    protected int maxFileIndex = 10;
    
    private String originalFileName;
    
    private File directory;
    
    private String fileNameNoSuffix;
    
    private String suffix;
    
    /**
     * The default constructor simply calls its {@link FileAppender#FileAppender parents constructor}.
     */
    public CompressableRollingFileAppender()
    {
    }
    
    /**
     * Instantiate a CompressableRollingFileAppender and open the file designated by <code>filename</code>. The opened filename
     * will become the output destination for this appender.
     */
    public CompressableRollingFileAppender(final Layout layout, final String filename) throws IOException
    {
        super(layout, filename);
    }
    
    /**
     * Instantiate a CompressableRollingFileAppender and open the file designated by <code>filename</code>. The opened filename
     * will become the output destination for this appender.
     * 
     * <p>
     * If the <code>append</code> parameter is true, the file will be appended to. Otherwise, the file designated by
     * <code>filename</code> will be truncated before being opened.
     */
    public CompressableRollingFileAppender(final Layout layout, final String filename, final boolean append)
        throws IOException
    {
        super(layout, filename, append);
    }
    
    /**
     * Returns the value of the <b>MaxFileIndex</b> option.
     */
    public int getMaxFileIndex()
    {
        return maxFileIndex;
    }
    
    /**
     * Set the number of rolled log files at which they are compressed into a zip archive.
     */
    public void setMaxFileIndex(final int maxFileIndex)
    {
        this.maxFileIndex = maxFileIndex;
    }
    
    /**
     * Returns the value of the <b>MaxFileSize</b> option.
     */
    public long getMaximumFileSize()
    {
        return maxFileSize;
    }
    
    /**
     * Set the maximum size that the output file is allowed to reach before being rolled over to backup files.
     * 
     * <p>
     * This method is equivalent to {@link #setMaxFileSize} except that it is required for differentiating the setter taking a
     * <code>long</code> argument from the setter taking a <code>String</code> argument by the JavaBeans {@link java.beans.Introspector
     * Introspector}.
     * 
     * @see #setMaxFileSize(String)
     */
    public void setMaximumFileSize(final long maxFileSize)
    {
        this.maxFileSize = maxFileSize;
    }
    
    /**
     * Set the maximum size that the output file is allowed to reach before being rolled over to backup files.
     * 
     * <p>
     * In configuration files, the <b>MaxFileSize</b> option takes an long integer in the range 0 - 2^63. You can specify the value with
     * the suffixes "KB", "MB" or "GB" so that the integer is interpreted being expressed respectively in kilobytes, megabytes or
     * gigabytes. For example, the value "10KB" will be interpreted as 10240.
     */
    public void setMaxFileSize(final String value)
    {
        // "10KB" gives 10240. An unparsable value falls back to the current size plus one, e.g.
        // 10485760 becomes 10485761.
        maxFileSize = OptionConverter.toFileSize(value, maxFileSize + 1);
    }
    
    public int getMaxBackupArchiveIndex()
    {
        return maxBackupArchiveIndex;
    }
    
    public void setMaxBackupArchiveIndex(final int maxBackupArchiveIndex)
    {
        this.maxBackupArchiveIndex = maxBackupArchiveIndex;
    }
    
    protected void setQWForFiles(final Writer writer)
    {
        this.qw = new CountingQuietWriter(writer, errorHandler);
    }
    
    /**
     * Splits the configured name into directory, base and suffix, e.g. logs/app.log gives base
     * "app" and suffix ".log". A name without a dot throws IllegalArgumentException.
     */
    @Override
    public void setFile(final String fileName)
    {
        // Called first so getFile() returns the configured path that the parts are taken from.
        super.setFile(fileName);
        File file = new File(getFile());
        originalFileName = file.getName();
        try
        {
            directory = file.getAbsoluteFile().getParentFile().getCanonicalFile();
        }
        catch (IOException e)
        {
            LogLog.error("file.getParentFile().getCanonicalFile() fail, fileName=" + fileName, e);
        }
        int suffixIndex = originalFileName.lastIndexOf(".");
        if (-1 == suffixIndex)
        {
            throw new IllegalArgumentException("fileName is not valid. fileName = " + originalFileName);
        }
        fileNameNoSuffix = originalFileName.substring(0, suffixIndex);
        
        synchronized (this)
        {
            suffix = originalFileName.substring(suffixIndex);
        }
    }
    
    /**
     * Closes the current file and opens a new time-stamped log file.
     */
    private void rollOver()
    {
        // If reopening fails, the threshold stays at count plus maxFileSize, so subAppend does not
        // retry on every event; a count of 10 MB with a 10 MB limit retries at 20 MB.
        if (null != qw)
        {
            long size = ((CountingQuietWriter) qw).getCount();
            LogLog.debug("rolling over count=" + size);
            // update nextRollover count.
            nextRollover = size + maxFileSize;
        }
        
        this.closeFile();
        
        try
        {
            // This will also close the file. This is OK since multiple
            // close operations are safe.
            this.setFile(fileName, true, bufferedIO, bufferSize);
            // The new file starts counting from zero, so the threshold is cleared.
            nextRollover = 0;
        }
        catch (IOException e)
        {
            LogLog.error("setFile(" + fileName + ", true) call failed.", e);
        }
    }
    
    /**
     * Appends the event and rolls over once the file reaches the maximum size.
     */
    @Override
    protected void subAppend(final LoggingEvent event)
    {
        super.subAppend(event);
        if (null == fileName || null == qw)
        {
            return;
        }
        
        long size = ((CountingQuietWriter) qw).getCount();
        // Rolls only when both the size limit and any pending retry threshold are reached.
        if (size >= maxFileSize && size >= nextRollover)
        {
            rollOver();
        }
    }
    
    /**
     * Whatever name is passed in, a new time-stamped file is opened in the configured directory,
     * e.g. <dir>/app-yyyy.MM.dd-HH.mm.ss.log.
     */
    @Override
    public synchronized void setFile(final String fileName, final boolean append, final boolean bufferedIO,
        final int bufferSize) throws IOException
    {
        String fName = generateFileName();
        String archiveFileName = fName + this.suffix;
        LogLog.debug("setFile " + archiveFileName + "begin");
        super.setFile(archiveFileName, append, this.bufferedIO, this.bufferSize);
        LogLog.debug("setFile " + archiveFileName + "end");
        
        // Earlier rolled files, excluding the one just opened; once maxFileIndex or more exist,
        // they are zipped into an archive named with the new file's timestamp.
        File[] files = listFiles(archiveFileName);
        if (null != files && files.length >= getMaxFileIndex())
        {
            asychronizeArchiveFiles(fName + ZIP_FILE_SUFFIX, files);
        }
    }
    
    /**
     * Runs on a separate thread so appending is not held up by zipping. Old archives are pruned
     * before the new one is written. FileArchiver.archiveFiles is synchronized, so concurrent
     * archive threads zip one at a time.
     */
    private void asychronizeArchiveFiles(final String zipFile, final File[] files)
    {
        Thread archiveThread = new Thread()
        {
            @Override
            public void run()
            {
                LogLog.debug("asychronizeArchiveFiles:" + zipFile);
                
                deleteTimeOutArchives();
                FileArchiver.archiveFiles(zipFile, files);
            }
        };
        
        archiveThread.setName("archiveThread: " + FileArchiver.class.getName());
        archiveThread.start();
    }
    
    /**
     * Timestamp has one-second resolution.
     */
    private String generateFileName()
    {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss");
        StringBuilder sb = new StringBuilder(100);
        sb.append(directory.getAbsolutePath());
        sb.append('/');
        sb.append(this.fileNameNoSuffix);
        sb.append('-');
        sb.append(format.format(date));
        return sb.toString();
    }
    
    /**
     * Accepts this appender's files ending with the suffix (see isOwnFile); another appender's
     * files in the same directory are left alone. The current file is left out because its path
     * ends with the name.
     */
    private File[] listFiles(final String currentFile)
    {
        return this.directory.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(final File dir, final String name)
            {
                boolean isSameTypeFile = name.endsWith(suffix);
                boolean isSameDirectory = dir.getAbsolutePath().equalsIgnoreCase(directory.getAbsolutePath());
                boolean matchFileName = isOwnFile(name, suffix);
                boolean isCurrentFile = (currentFile.endsWith(name));
                return isSameDirectory && isSameTypeFile && matchFileName && !isCurrentFile;
            }
        });
    }
    
    /**
     * Sorts oldest first and deletes the surplus: 23 archives with a limit of 20 deletes 3. At
     * exactly 20 it still deletes 1, making room for the archive about to be written.
     */
    private void deleteTimeOutArchives()
    {
        File[] archives = listArchives();
        if (null != archives && archives.length >= getMaxBackupArchiveIndex())
        {
            Arrays.sort(archives, new Comparator<File>()
            {
                @Override
                public int compare(final File o1, final File o2)
                {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });
            
            // delete the old archive files
            int timeOutFileLength = Math.max(1, archives.length - this.getMaxBackupArchiveIndex());
            for (int i = 0; i < timeOutFileLength; i++)
            {
                if (!archives[i].delete())
                {
                    LogLog.error("deleteTimeOutArchives fail, the file is :" + archives[i]);
                }
            }
        }
    }
    
    /**
     * The name starts with the base and a dash, and is not the time-stamped file of another
     * appender whose base starts the same way: with base "app", "app-old.log" and
     * "app-2024.01.02-03.04.05.log" match, "myapp-2024.01.02-03.04.05.log" and
     * "app-err-2024.01.02-03.04.05.log" don't.
     */
    private boolean isOwnFile(final String name, final String fileSuffix)
    {
        return name.startsWith(fileNameNoSuffix + "-") && !name.matches(Pattern.quote(fileNameNoSuffix)
            + "-.+-\\d{4}\\.\\d{2}\\.\\d{2}-\\d{2}\\.\\d{2}\\.\\d{2}" + Pattern.quote(fileSuffix));
    }
    
    private File[] listArchives()
    {
        // List archive files
        return directory.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(final File dir, final String name)
            {
                boolean isZipFile = name.endsWith(ZIP_FILE_SUFFIX);
                boolean isSameDirectory = dir.getAbsolutePath().equalsIgnoreCase(directory.getAbsolutePath());
                boolean matchFileName = isOwnFile(name, ZIP_FILE_SUFFIX);
                return isZipFile && isSameDirectory && matchFileName;
            }
        });
    }
}
