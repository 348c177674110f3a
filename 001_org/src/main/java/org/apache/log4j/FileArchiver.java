/*
 * Zips a set of log files into one archive and deletes the sources. The public entry point is
 * synchronized on the class, so concurrent archive threads run one at a time. It passes the whole
 * array to collectFiles, which skips missing entries and deletes empty files. Each remaining file
 * is then written as a zip entry named after it and deleted once copied. Failures are logged
 * through LogLog and are not thrown to the caller.
 */
package org.apache.log4j;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.helpers.LogLog;

final class FileArchiver
{
    private FileArchiver()
    {
    }
    
    /**
     * Zips the given files into zipFile and deletes the originals.
     */
    static synchronized void archiveFiles(final String zipFile, final File[] files)
    {
        // A null or empty array creates no zip file at all.
        if (null == files || 0 == files.length)
        {
            return;
        }
        
        try
        {
            // The range is inclusive, so three files give begin 0 and end 2.
            archiveFiles(zipFile, files, 0, files.length - 1);
        }
        catch (IOException ex)
        {
            LogLog.error("archiveFile failed, archiveFile = " + zipFile, ex);
        }
    }
    
    private static List<File> collectFiles(final File[] files, final int begin, final int end)
    {
        List<File> filesWillBeArchived = new ArrayList<File>();
        // The sole caller always has at least one file, so begin never exceeds end here.
        if (begin > end)
        {
            return null;
        }
        
        for (int i = begin; i <= end; i++)
        {
            // Skip the deleted file or nonexistent file
            if (null == files[i] || !files[i].exists())
            {
                continue;
            }
            
            // delete the empty file and continue
            if (0 >= files[i].length())
            {
                // Empty files are deleted instead of becoming empty zip entries.
                if (!files[i].delete())
                {
                    LogLog.error("delete empty file failed, file = " + files[i].getAbsolutePath());
                }
                continue;
            }
            
            filesWillBeArchived.add(files[i]);
        }
        return filesWillBeArchived;
    }
    
    private static void archiveFiles(final String zipFile, final File[] files, final int begin, final int end)
        throws IOException
    {
        List<File> filesWillBeArchived = collectFiles(files, begin, end);
        // When every file was missing or empty, no zip file is created.
        if (filesWillBeArchived.isEmpty())
        {
            return;
        }
        
        FileOutputStream fo = null;
        ZipOutputStream zo = null;
        try
        {
            // FileOutputStream truncates an existing file with this name, so an earlier archive at
            // the same path is replaced.
            fo = new FileOutputStream(zipFile);
            zo = new ZipOutputStream(fo);
            
            for (File file : filesWillBeArchived)
            {
                // Entries hold only the file name, not the directory, and keep each file's
                // modification time.
                ZipEntry ze = new ZipEntry(file.getName());
                ze.setTime(file.lastModified());
                zo.putNextEntry(ze);
                zipFile(zo, file);
                
                // Delete the source files
                if (!file.delete())
                {
                    // A file is deleted only after its content was copied without error; if
                    // zipFile throws, the loop stops and the remaining sources stay on disk.
                    LogLog.warn("delete file fail, the file is : " + file.getAbsolutePath());
                }
            }
        } catch (Exception ex){
            // Logs the error and returns, but the finally block still runs; an IOException from
            // close reaches the public method, which logs it.
            LogLog.error("archiveFiles() fail!",ex);
            return;
        }
        finally
        {
            if (null != zo)
            {
                // Closing the zip stream writes the archive's central directory, so this must
                // happen before the archive is complete.
                zo.close();
            }
            if (null != fo)
            {
                fo.close();
            }
        }
    }
    
    /**
     * Copies the content of the file into the zip stream and returns the number of bytes written.
     */
    private static long zipFile(final OutputStream zo, final File file)
        throws IOException
    {
        // Copies in 1 KB chunks; read or write errors are logged here and rethrown as IOException
        // so the caller keeps the source file.
        byte[] buff = new byte[1024];
        long size = 0;
        
        InputStream in = null;
        BufferedInputStream bin = null;
        try
        {
            in = new FileInputStream(file);
            bin = new BufferedInputStream(in);            
            
            int len = 0;
            // len starts at 0 to enter the loop, and reading stops once read returns -1 at end of
            // file.
            while (len >= 0)
            {
                len = bin.read(buff);
                if (-1 != len)
                {
                    zo.write(buff, 0, len);
                    size += len;
                }
            }
        }
        catch (Exception ex)
        {
            LogLog.error("zipFile failed, file = " + file, ex);
            throw new IOException("zipFile failed, file = " + file, ex);
        }
        finally
        {
            if (bin != null)
            {
                bin.close();
            }
            if (in != null)
            {
                in.close();
            }
        }
        return size;
    }
}
