/*
 * Runs an external command on a thread of its own and tells registered listeners how it ended.
 * run() builds the environment, adding font-config variables on macOS and, on Windows, rewriting
 * the command into a cmd /C call whose arguments travel in environment variables. It then starts
 * the process, drains stderr as text and stdout through one of three readers, and waits for exit.
 * An optional failsafe thread calls stopProcess() after a timeout. run() and stopProcess() share
 * the destroyed flag under the object's lock, so listeners get processEnded at most once,
 * whichever side finishes first.
 */
package org.zensaria.external;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zensaria.delivery.subtitles.SubtitlesService;
import org.zensaria.external.io.OutputBytesReader;
import org.zensaria.external.io.OutputReader;
import org.zensaria.external.io.OutputTextReader;
import org.zensaria.external.io.PipedOutputBytesReader;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.Platform;
import org.zensaria.util.ProcessUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convenience class to handle the spawning off an external process. Essentially it's a wrapper
 * around {@code java.lang.Process} but with a few extra niceties thrown into the mix to build up the command, etc.
 */
public class ProcessExecutor
    extends Thread {
    private static final Logger log = LoggerFactory.getLogger(ProcessExecutor.class);

    /**
     * Milliseconds run() waits on each output reader thread after the process exits, so a reader
     * that never reaches end of stream cannot hold run() forever.
     */
    private static final int OUTPUT_STREAM_TIMEOUT = 5000;
    /**
     * On Windows this is replaced by the cmd /C form during run(), so from then on it no longer
     * holds the caller's arguments.
     */
    private ProcessExecutorParameter[] commandArguments;
    /**
     * Set once the process has been stopped or its end handled; it is checked under the lock so
     * listeners are told of the end at most once.
     */
    private boolean destroyed = false;
    /**
     * When true, a non-zero exit code counts as failure and is logged with the tail of stderr.
     */
    private boolean checkForExitValue = false;
    /**
     * Milliseconds before the failsafe thread stops the process; null means no failsafe is
     * started.
     */
    private Long failsafeTimeout;
    private Process process;
    private OutputReader stdoutReader;
    private OutputTextReader stderrReader;
    /**
     * Starts true and turns false only when starting fails or, with checkForExitValue, the exit
     * code is non-zero; stopProcess() never changes it.
     */
    private boolean success = true;
    /**
     * Selects the piped bytes reader for stdout; useStdOutForTextOutput takes precedence over it.
     */
    private boolean unlimitedPipe = false;
    /**
     * Reads stdout as text and makes getResults() return stdout lines instead of stderr lines.
     */
    private boolean useStdOutForTextOutput = false;
    /**
     * A set, so adding the same listener twice registers it once; it is iterated on whatever
     * thread ends the process.
     */
    private Set<ProcessListener> listeners = new HashSet();

    public ProcessExecutor(ProcessExecutorParameter[] commandArguments) {
        this(commandArguments, false);
    }

    public ProcessExecutor(ProcessExecutorParameter[] commandArguments, boolean checkForExitValue) {
        this(commandArguments, checkForExitValue, null);
    }

    public ProcessExecutor(ProcessExecutorParameter[] commandArguments, boolean checkForExitValue, Long failsafeTimeout) {
        this(commandArguments, checkForExitValue, failsafeTimeout, false);
    }

    public ProcessExecutor(ProcessExecutorParameter[] commandArguments, boolean checkForExitValue, Long failsafeTimeout, boolean unlimitedPipe) {
        this(commandArguments, checkForExitValue, failsafeTimeout, unlimitedPipe, false);
    }

    /**
     * Only stores its arguments; nothing runs until the thread is started, and the shorter
     * constructors default the missing flags to false and the timeout to null.
     */
    public ProcessExecutor(ProcessExecutorParameter[] commandArguments, boolean checkForExitValue, Long failsafeTimeout, boolean unlimitedPipe, boolean useStdOutForTextOutput) {
        this.commandArguments = commandArguments;
        this.checkForExitValue = checkForExitValue;
        this.failsafeTimeout = failsafeTimeout;
        this.unlimitedPipe = unlimitedPipe;
        this.useStdOutForTextOutput = useStdOutForTextOutput;
    }

    @Override
    public void run() {
        Thread faisafeThread = null;
        try {
            log.debug(new StringBuilder().append("Starting ").append(CollectionUtils.arrayToCSV(commandArguments, " ")).toString());

            // The builder is created from the caller's arguments first, because the Windows step
            // below replaces commandArguments and then resets the command.
            ProcessBuilder processBuilder = new ProcessBuilder(ProcessExecutorParameter.stringParameters(commandArguments));
            Map env = processBuilder.environment();
            if (Platform.isMac()) {
                env.putAll(createOSXRuntimeEnvironmentVariables());
            }
            if (Platform.isWindows()) {
                env.putAll(createWindowsRuntimeEnvironmentVariables());
                // This must follow the environment call above, which has just swapped
                // commandArguments for cmd /C %JENV_0% ...; without it Windows would still run the
                // unwrapped command.
                processBuilder.command(ProcessExecutorParameter.stringParameters(commandArguments));
            }
            // Exceptions from here on, such as a program that cannot be started, go to the catch
            // below, which marks failure and stops the process.
            this.process = processBuilder.start();

            // stderr is always read as text, so its last lines can be quoted in the exit-code
            // warning and returned by getResults().
            this.stderrReader = new OutputTextReader(this, this.process.getErrorStream());
            // stdout is read as text when useStdOutForTextOutput is set, otherwise through a piped
            // bytes reader when unlimitedPipe is set, otherwise through a plain bytes reader; the
            // choice decides what getOutputStream() hands back.
            if (useStdOutForTextOutput) {
                this.stdoutReader = new OutputTextReader(this, this.process.getInputStream());
                
            } else if (this.unlimitedPipe) {
                this.stdoutReader = new PipedOutputBytesReader(this.process.getInputStream());
            } else {
                this.stdoutReader = new OutputBytesReader(this.process.getInputStream());
            }
            // Both readers start before waiting, so neither pipe is left undrained while waitFor()
            // runs.
            this.stderrReader.start();
            this.stdoutReader.start();

            // Started after the process, so the timeout counts from process start; it is
            // interrupted in finally once the end is handled.
            if (this.failsafeTimeout != null) {
                faisafeThread = makeFailSafe(this.failsafeTimeout);
            }
            try {
                // An interrupt here skips the reader joins and falls through to finally, where
                // exitValue() on a still-running process throws IllegalThreadStateException, which
                // is caught and logged.
                this.process.waitFor();

                this.stdoutReader.join(OUTPUT_STREAM_TIMEOUT);
                this.stderrReader.join(OUTPUT_STREAM_TIMEOUT);
            } catch (InterruptedException e) {
            }
        } catch (Exception e) {
            // After this return the finally block still runs; if stopProcess() found a process it
            // has already set destroyed, so the listener branch there is skipped.
            log.error(new StringBuilder().append("Fatal error in process starting: ").append(e.getMessage()).toString(), e);
            this.success = false;
            stopProcess(false);
            return;
        } finally {
            // This uses the same lock as stopProcess(), so a failsafe firing now either stops the
            // process first, which makes destroyed true so this block is skipped, or waits and
            // then finds destroyed true.
            synchronized (this) {
            // A process stopped by stopProcess() is skipped here, since its listeners were already
            // told.
            if ((!this.destroyed) && (this.checkForExitValue)) {
                try {
                    if (this.process != null && this.process.exitValue() != 0) {
                        StringBuffer errorMessage = new StringBuffer();
                        errorMessage.append(String.format("Process %s has a return code of %s! This is a possible error.", this.commandArguments[0], Integer.valueOf(this.process.exitValue())));

                        // Only the last five stderr lines are attached; for example, exit code 1
                        // gives the warning plus those lines after a line separator.
                        String last5Lines = this.stderrReader.getLast5Lines();
                        if (ObjectValidator.isNotEmpty(last5Lines)) {
                            errorMessage.append(" Detailed output follows.").append(StringUtils.LINE_SEPARATOR).append(last5Lines);
                        }

                        log.warn(errorMessage.toString());
                        this.success = false;
                        notifyListenersEnd(false);
                    } else if (this.process != null && this.process.exitValue() == 0)
                        notifyListenersEnd(true);
                }
                catch (IllegalThreadStateException e)
                {
                    // Reached when exitValue() is read before the process has exited, as after an
                    // interrupted wait; run() then notifies no listener.
                    log.error(String.format("Error during finishing process execution: %s", new Object[]{e.getMessage()}));
                }
            }
            else if (!this.destroyed) {
                // Without exit-code checking, listeners get the success flag, which is false only
                // if starting failed.
                notifyListenersEnd(this.success);
            }
            // Set even when nothing was notified, so a later stopProcess() call does nothing.
            this.destroyed = true;
            }
            if (faisafeThread != null) {
                // The failsafe swallows this interrupt and still calls stopProcess(false), which
                // then does nothing because destroyed is already true.
                faisafeThread.interrupt();
            }
            closeStreams();
        }
    }

    /**
     * Listeners added after the end has been handled are not told of it; each listener gets a
     * reference back to this executor.
     */
    public void addListener(ProcessListener listener) {
        this.listeners.add(listener);
        listener.setExecutor(this);
    }

    /**
     * Destroys the process, closes the streams and notifies listeners with the given flag, all at
     * most once; a call before the process exists or after its end was handled does nothing.
     */
    public synchronized void stopProcess(boolean success) {
        if ((this.process != null) && (!this.destroyed)) {
            log.debug(String.format("Stopping external process: %s", new Object[]{this}));

            ProcessUtils.destroy(this.process);
            this.destroyed = true;

            closeStreams();

            notifyListenersEnd(success);
        }
    }

    /**
     * Returns null until run() has created the stdout reader; after that, whatever stream that
     * reader provides.
     */
    public OutputStream getOutputStream()
            throws IOException {
        if (this.stdoutReader != null) {
            return this.stdoutReader.getOutputStream();
        }
        return null;
    }

    /**
     * Lines come from stdout when it is read as text, otherwise from stderr.
     */
    public List<String> getResults()
    {
        if (useStdOutForTextOutput) {
            return getResultsFromStream(stdoutReader);
        }
        return getResultsFromStream(stderrReader);
    }
    
    /**
     * Waits up to one second for the reader thread to finish so its results are complete, then
     * returns them even if it has not; a null reader gives an empty list and a warning.
     */
    private List<String> getResultsFromStream(OutputReader streamReader) {
        if (streamReader != null) {
            try {
                streamReader.join(1000L);
            } catch (InterruptedException e) {
            }
            return streamReader.getResults();
        }
        log.warn("Cannot retrieve results, output reader is null");

        return Collections.emptyList();
    }

    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Forwards one line to every listener in turn, on the caller's thread.
     */
    public void notifyListenersOutputUpdated(String updatedLine) {
        for (ProcessListener listener : this.listeners)
            listener.outputUpdated(updatedLine);
    }

    /**
     * The copy of the current environment adds nothing the builder does not already inherit; the
     * font-config entries are put last, so they override any inherited values.
     */
    private Map<String, String> createOSXRuntimeEnvironmentVariables() {
        Map newEnv = new HashMap();
        newEnv.putAll(System.getenv());
        newEnv.putAll(createFontConfigRuntimeEnvironmentVariables());

        if (log.isTraceEnabled()) {
            log.trace(String.format("Env variables: %s", new Object[]{newEnv.toString()}));
        }

        return newEnv;
    }

    /**
     * Each argument is passed through an environment variable and expanded by cmd. For example,
     * ["ffmpeg","-i","a b.mkv"] becomes cmd /C %JENV_0% %JENV_1% %JENV_2% with JENV_2="^\"a
     * b.mkv^\"".
     */
    private Map<String, String> createWindowsRuntimeEnvironmentVariables()
    {
        Map newEnv = new HashMap();
        newEnv.putAll(System.getenv());

        // Two extra slots hold cmd and /C; the wrapped arguments follow at index counter + 2.
        ProcessExecutorParameter[] i18n = new ProcessExecutorParameter[this.commandArguments.length + 2];
        i18n[0] = new ProcessExecutorParameter("cmd");
        i18n[1] = new ProcessExecutorParameter("/C");

        for (int counter = 0; counter < this.commandArguments.length; counter++) {
            ProcessExecutorParameter argument = this.commandArguments[counter];
            String envName = new StringBuilder().append("JENV_").append(counter).toString();
            i18n[(counter + 2)] = new ProcessExecutorParameter(new StringBuilder().append("%").append(envName).append("%").toString());
            boolean quotesNeeded = quotesNeededForWindows(argument);
            // A quoted program path keeps plain quotes, because cmd finds the program by them and
            // reads its characters literally. Elsewhere characters that cmd treats specially are
            // escaped with a caret, and the wrapping quotes are escaped too, so cmd passes them on
            // literally. For example, a&b becomes a^&b.
            boolean quotedProgram = quotesNeeded && (counter == 0);
            if (!quotedProgram) {
                argument = new ProcessExecutorParameter(escapeAmpersandForWindows(argument.getValue()));
            }

            newEnv.put(envName, wrapInQuotes(argument, quotesNeeded, quotedProgram ? "\"" : "^\""));
        }
        // Overwrites the caller's arguments, so calling this again would wrap the already wrapped
        // command; run() resets the builder's command from this array right after.
        this.commandArguments = i18n;

        // HOMEDRIVE and HOMEPATH point the child at the Java temp directory, split into its drive
        // and the rest of the path.
        String[] tempPath = FileUtils.splitFilePathToDriveAndRest(System.getProperty("java.io.tmpdir"));
        newEnv.put("HOMEDRIVE", tempPath[0]);
        newEnv.put("HOMEPATH", tempPath[1]);

        newEnv.putAll(createFontConfigRuntimeEnvironmentVariables());

        if (log.isTraceEnabled()) {
            log.trace(String.format("Env variables: %s", new Object[]{newEnv.toString()}));
        }

        return newEnv;
    }

    /**
     * Puts the given quote string on both sides only when quotesNeeded; otherwise the argument is
     * returned unwrapped.
     */
    private String wrapInQuotes(ProcessExecutorParameter argument, boolean quotesNeeded, String quote) {
        return new StringBuilder().append(quotesNeeded ? quote : "").append(argument).append(quotesNeeded ? quote : "").toString();
    }

    /**
     * Only a space triggers quoting; for example, a b.mkv needs quotes, while a value holding a
     * tab does not.
     */
    protected boolean quotesNeededForWindows(ProcessExecutorParameter argument) {
        boolean quotesNeeded = argument.getValue().indexOf(" ") > -1;
        return quotesNeeded;
    }

    private String escapeAmpersandForWindows(String value)
    {
        // $0 is the whole match, so each of ^ & | < > ( ) and the double quote gets a caret in
        // front; for example, (x) becomes ^(x^).
        return value.replaceAll("[\\^&|<>()\"]", "^$0");
    }

    private Map<String, String> createFontConfigRuntimeEnvironmentVariables()
    {
        // Gives the child the file name fonts.conf and the subtitles service's font-config
        // directory as its path; both the macOS and Windows environments use it.
        Map newEnv = new HashMap();

        newEnv.put("FONTCONFIG_FILE", "fonts.conf");
        newEnv.put("FONTCONFIG_PATH", SubtitlesService.FONT_CONFIG_DIR);
        return newEnv;
    }

    /**
     * The failsafe sleeps for timeout milliseconds and then calls stopProcess(false); an interrupt
     * only cuts the sleep short, so the stop call always follows, and it does nothing once
     * destroyed is set.
     */
    private Thread makeFailSafe(Long timeout) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeout.longValue());
                } catch (InterruptedException e) {
                }
                stopProcess(false);
            }
        };
        Thread failsafe = new Thread(r);
        failsafe.start();
        return failsafe;
    }

    /**
     * Runs on whichever thread ends the process: run(), a caller of stopProcess(), or the
     * failsafe.
     */
    private void notifyListenersEnd(Boolean success) {
        for (ProcessListener listener : this.listeners)
            listener.processEnded(success);
    }

    /**
     * Closes both readers' streams and the process's stdin quietly; a null reader or process is
     * skipped, as when starting failed.
     */
    private void closeStreams()
    {
        if (this.stderrReader != null) {
            this.stderrReader.closeStream();
        }
        if (this.stdoutReader != null) {
            this.stdoutReader.closeStream();
        }
        if (process != null)
            FileUtils.closeQuietly(process.getOutputStream());
    }
}
