/*
 * Holds the executable to launch and its argument list. Arrays are copied into an ArrayList on
 * construction or set, and copied out to a fresh array on get, so changes to a returned array do
 * not reach the bean. addArgument and getStartPlatformCommand need a command set first by a
 * constructor or setter. After the no-argument constructor the list is null, and both throw a
 * NullPointerException.
 */
package com.dalralix.login.controller;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bean with info about current platform launcher properties.
 */
public class PlatformExecuteCommandBean {

    private String                 executableFile;
    private ArrayList<String>      startPlatformCommand;

    public PlatformExecuteCommandBean() {

    }

    public PlatformExecuteCommandBean(String executableFile, String startPlatformCommand) {
        // A single command string becomes a one-element list.
        this(executableFile, new String[] { startPlatformCommand });
    }

    public PlatformExecuteCommandBean(String executableFile, String[] startPlatformCommand) {
        super();
        this.executableFile = executableFile;
        this.startPlatformCommand = getArrayList(startPlatformCommand);
    }

    public String getExecutableFile() {
        return executableFile;
    }

    public void setExecutableFile(String executableFile) {
        this.executableFile = executableFile;
    }

    public String[] getStartPlatformCommand() {
        return getArray(this.startPlatformCommand);
    }

    public void setStartPlatformCommand(String command) {
        this.startPlatformCommand = getArrayList(new String[] { command });
    }

    public void setStartPlatformCommand(String[] startPlatformCommand) {
        this.startPlatformCommand = getArrayList(startPlatformCommand);
    }

    /**
     * Concatenates the given parts into one argument and appends it to the command.
     */
    public void addArgument(String... args) {
        // Example: addArgument("-D", "key", "=", "v") appends the single element "-Dkey=v"; with
        // no parts it appends an empty string.
        StringBuilder command = new StringBuilder(128);
        for (String arg : args) {
            command.append(arg);
        }
        startPlatformCommand.add(command.toString());
    }

    private <T> ArrayList<T> getArrayList(T[] arr) {
        // Copying out of Arrays.asList gives a list that can grow, which addArgument needs; the
        // fixed-size view alone would throw on add.
        return new ArrayList<T>(Arrays.asList(arr));
    }

    private String[] getArray(ArrayList<String> arrList) {
        return arrList.toArray(new String[arrList.size()]);
    }

}
