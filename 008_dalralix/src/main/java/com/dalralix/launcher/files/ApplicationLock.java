/*
 * Keeps a per-environment lock shared between processes in the working directory, so that running
 * instances can detect each other. Each holder owns one numbered file, application_lock_<name><n>,
 * locked with an OS file lock. A second file, transaction_lock_<name>, is locked around every step
 * that creates, probes or deletes the numbered files, so those steps from different processes run
 * one at a time. acquire, reacquire, isAvailable and release all follow the same order:
 * lockTransaction, then work on the numbered files, then unlockTransaction in a finally. The
 * acquired lock stays held until release, or until the shutdown hook registered by acquireLock
 * frees it.
 */
package com.dalralix.launcher.files;

import com.dalralix.login.controller.PlatformEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//*********************************************************************************************************************
public class ApplicationLock {
    private static final Logger logger = LoggerFactory.getLogger(ApplicationLock.class);

    /**
     * Both prefixes get the environment name appended in the constructor, so each environment, and
     * each suffix, has its own set of files.
     */
    private String transactionLockPrefix = "transaction_lock_";
    private String applicationLockPrefix = "application_lock_";

    private final String environmentName;               //environment name;

    /**
     * Set by tryLockFile on every attempt, so after acquireLock it names the file actually held;
     * release and the shutdown hook delete it.
     */
    private File lockFile = null;                       //the file that is used as a lock
    private File transactionFile = null;                //the file used as a transaction lock

    /**
     * Null until acquireLock succeeds; held across calls until release.
     */
    private FileLock applicationFileLock = null;        //the application lock
    private FileLock transactionFileLock = null;        //transaction lock object

    private RandomAccessFile lockRaf = null;            //the random access file used to create application lock
    private RandomAccessFile transactionRaf = null;     //random access file used to create transaction lock

    /**
     * Resolved once, at construction, from the process's current directory; all lock files live
     * here.
     */
    private final String workDir = Paths.get("").toAbsolutePath().toString();   //the working directory, use current dir
    /**
     * Last number used for an application lock file. nextLockFileName pre-increments it, so the
     * first file gets suffix 1. It is not reset on release, so a later reacquire continues from
     * the next number.
     */
    private int lockFileIndex = 0;              //the lock file index
    /**
     * Starts true, so isAcquired reports true before acquire is ever called; it is set false when
     * acquire fails and at the start of reacquire.
     */
    private boolean ok = true;                  //to detect, was application lock acquired
    private boolean shutdownHookAdded = false;  //the shutdown hook is registered only once
    private String errorMessage = "";           //the error message, if there was an error

    /**
     * Twenty seconds, used both for opening the transaction file and for polling its lock.
     */
    private final long timeoutMillis = TimeUnit.SECONDS.toMillis(20); //the timeout when trying to acquire the transaction lock

    private volatile PlatformEnvironment environment;

    //*****************************************************************************************************************
    private ApplicationLock(String environmentName) {
        // For the name "dev" this gives the files transaction_lock_dev and application_lock_dev1,
        // application_lock_dev2, and so on.
        this.environmentName = environmentName;
        transactionLockPrefix += this.environmentName;
        applicationLockPrefix += this.environmentName;
    }

    //*****************************************************************************************************************
    public ApplicationLock(PlatformEnvironment environment) {
        // The environment string is lowercased, so names that differ only in case map to the same
        // files.
        this(environment.getEnvironment().toLowerCase());
        this.environment = environment;
    }

    //*****************************************************************************************************************
    public ApplicationLock(PlatformEnvironment environment, String lockNameSuffix) {
        // With environment "dev" and suffix "updating" the files become
        // transaction_lock_dev-updating and application_lock_dev-updating1, apart from the plain
        // environment lock.
        this(environment.getEnvironment().toLowerCase() + "-" + lockNameSuffix);
        this.environment = environment;
    }

    //*****************************************************************************************************************
    public final synchronized void acquire() {
        // Errors are not thrown: they are logged, ok becomes false and the message is kept, so
        // callers check isAcquired afterwards.
        try {
            if (ensureWorkDir()) {
                lockTransaction();
                try {
                    // Runs inside the transaction lock, so no other process probes or deletes
                    // numbered files while this one picks its slot.
                    acquireLock();
                    ok = true;
                } finally {
                    unlockTransaction();
                }
            } else {
                ok = false;
            }
        } catch (Throwable e) {
            logger.error("Cannot save the application lock.");
            logger.error(e.getMessage(), e);
            ok = false;
            errorMessage = e.getMessage();
        }
    }

    //*****************************************************************************************************************
    public final synchronized boolean isAvailable() throws Exception {
        // Answers true only if no other process holds any of the application lock files 1 to 30
        // for this name.
        lockTransaction();
        try {
            return checkOtherLocks();
        } finally {
            unlockTransaction();
        }
    }

    //*****************************************************************************************************************
    public final synchronized boolean reacquire() throws Exception {
        // Cleared first, so that if anything below throws, isAcquired reports false.
        ok = false;
        boolean isOk = false;
        lockTransaction();
        try {
            // A new numbered lock is taken only when no other holder is found; otherwise the
            // method returns false and the caller may retry.
            boolean available = checkOtherLocks();
            if (available) {
                if (ensureWorkDir()) {
                    acquireLock();
                    ok = true;
                    isOk = true;
                }
            }
        } finally {
            unlockTransaction();
        }
        return isOk;
    }

    //*****************************************************************************************************************
    public final synchronized void release() {
        try {
            lockTransaction();
            try {
                // Does nothing if acquire never succeeded or the lock was already released.
                boolean valid = applicationFileLock != null && applicationFileLock.isValid();
                if (valid) {
                    applicationFileLock.release();
                    lockRaf.close();
                    // delete the lock file, we will use next time.
                    lockFile.delete();
                }
            } finally {
                unlockTransaction();
            }
        } catch (Throwable e) {
            logger.error("Cannot remove the lock.");
            logger.error(e.getMessage(), e);
        }
    }

    //*****************************************************************************************************************
    private void acquireLock() throws Exception {
        // Tries file numbers in ascending order; a null result means another process holds that
        // file.
        applicationFileLock = tryLockFile(nextLockFileName());

        //maybe the lock is already used, find the first free one
        while (applicationFileLock == null) {
            // Gives up once the attempt on file number 100 has also failed.
            if (lockFileIndex == 100) {
                throw new Exception("Cannot save the lock, currentLockFileIndex=" + lockFileIndex);
            }

            // The channel of the failed attempt is closed before tryLockFile replaces lockRaf with
            // the next file.
            lockRaf.close();
            applicationFileLock = tryLockFile(nextLockFileName());
        }

        // Only the first successful acquire registers a hook; later acquires rely on it, because
        // it reads applicationFileLock and lockFile at the moment it runs.
        if (applicationFileLock != null && !shutdownHookAdded) {
            //in case there will be java abort or shutdown, we release the lock
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public final void run() {
                    // Synchronizing on the instance keeps the hook from running in the middle of
                    // acquire, reacquire or release on another thread, and the transaction lock
                    // keeps other processes from probing meanwhile.
                    synchronized (ApplicationLock.this) {
                        try {
                            lockTransaction();
                            boolean valid = applicationFileLock.isValid();
                            if (valid) {
                                applicationFileLock.release();
                                lockRaf.close();
                                // delete the lock file, we will use next time.
                                lockFile.delete();
                            }
                            unlockTransaction();
                        } catch (Throwable e) {
                            logger.error("Cannot remove the lock in the ShutdownHook.");
                            logger.error(e.getMessage(), e);
                        }
                    }
                }
            });
            shutdownHookAdded = true;
        }
    }

    //*****************************************************************************************************************
    private boolean checkOtherLocks() throws Exception {
        boolean result = true;
        final int maxIndex = 30;
        for (int index = 1; index <= maxIndex; index++) {
            // This process's own file is skipped, because tryLock throws
            // OverlappingFileLockException for a region this JVM already holds instead of
            // returning null.
            if (index == lockFileIndex) {
                continue;
            }

            String lockFileName = applicationLockPrefix + index;
            File lockFile = new File(workDir, lockFileName);
            // Opening in "rw" mode creates the file if it is missing, so probing an unused number
            // creates it; it is deleted again below.
            RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");

            //try to lock the file
            FileLock fileLock = raf.getChannel().tryLock();

            // The first file that is held ends the scan with false.
            if (fileLock == null) {
                //already used
                result = false;
                raf.close();
                break;
            }

            fileLock.release();
            raf.close();
            // Free files are removed, so probing leaves no stray files behind.
            lockFile.delete();
        }
        return result;
    }

    //*****************************************************************************************************************
    private void lockTransaction() throws Exception {
        try {
            // All instances for the same name share this one file.
            transactionFile = new File(workDir, transactionLockPrefix);

            int tries = 1;
            long waited = 0;
            while (tries != 0) {
                try {
                    // On FileNotFoundException the open is retried every 30 ms, and the exception
                    // is rethrown once more than 20 s have been waited.
                    transactionRaf = new RandomAccessFile(transactionFile, "rw");
                    tries = 0;
                } catch (FileNotFoundException e) {
                    //try again
                    if (waited > timeoutMillis) {
                        throw e;
                    }
                    Thread.sleep(30);
                    waited += 30;
                } catch (Exception e) {
                    tries = 0;
                }
            }

            // tryLock returns null while another process holds the lock, so it is polled every 30
            // ms; after 667 polls, about 20 s, the method gives up.
            transactionFileLock = transactionRaf.getChannel().tryLock();

            long time = 0;
            long timeout = timeoutMillis;
            while (transactionFileLock == null) {
                long delta = 30;
                Thread.sleep(delta);
                time += delta;
                if (time > timeout) {
                    transactionRaf.close();
                    throw new Exception("Cannot get lock for the " + transactionFile.getAbsolutePath());
                }
                transactionFileLock = transactionRaf.getChannel().tryLock();
            }
        } catch (Exception e) {
            // Whatever was opened or locked before the failure is released before the exception
            // reaches the caller.
            unlockTransaction();
            throw e;
        }
    }

    //*****************************************************************************************************************
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void unlockTransaction() throws Exception {
        // The transaction file is kept, so every process locks the same file.
        if (transactionFileLock != null) {
            // The lock is released before its channel is closed.
            transactionFileLock.release();
            transactionRaf.close();
        } else {
            transactionRaf.close();
        }
    }

    //*****************************************************************************************************************
    private FileLock tryLockFile(String lockFileName) throws Exception {
        // Overwrites lockFile and lockRaf on every call, so after a failed attempt they refer to
        // the file just tried.
        lockFile = new File(workDir, lockFileName);
        lockRaf = new RandomAccessFile(lockFile, "rw");

        //try to lock the file
        return lockRaf.getChannel().tryLock();
    }

    //*****************************************************************************************************************
    private boolean ensureWorkDir() {
        // Returns false only if the working directory is missing and cannot be created.
        boolean ok = true;

        File root = new File(workDir);
        if (!root.exists()) {
            ok = root.mkdirs();
        }
        return ok;
    }

    //*****************************************************************************************************************
    public final synchronized boolean isAcquired() {
        // Reflects the last acquire or reacquire, not whether the lock is still valid; release
        // does not change it.
        return ok;
    }

    //*****************************************************************************************************************
    private String nextLockFileName() {
        return applicationLockPrefix + (++lockFileIndex); // start with 1
    }
}
