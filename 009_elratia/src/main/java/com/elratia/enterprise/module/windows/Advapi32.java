package com.elratia.enterprise.module.windows;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The Windows service control functions of advapi32.dll, through JNA. Loaded on first use, so
 * only on Windows.
 */
public interface Advapi32 extends StdCallLibrary {
    Advapi32 INSTANCE = Native.load("Advapi32", Advapi32.class, W32APIOptions.DEFAULT_OPTIONS);

    WinNT.HANDLE OpenSCManager(String lpMachineName, String lpDatabaseName, int dwDesiredAccess);

    WinNT.HANDLE OpenService(WinNT.HANDLE hSCManager, String lpServiceName, int dwDesiredAccess);

    boolean StartService(WinNT.HANDLE hService, int dwNumServiceArgs, Pointer lpServiceArgVectors);

    boolean CloseServiceHandle(WinNT.HANDLE hSCObject);
}
