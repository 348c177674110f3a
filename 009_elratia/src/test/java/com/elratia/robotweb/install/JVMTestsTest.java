package com.elratia.robotweb.install;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The installer's JVM checks, run as the installer runs them: their exit codes.
 */
public class JVMTestsTest {
    private static int run(String libraryPath, String arg) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.library.path=" + libraryPath, "-cp", System.getProperty("java.class.path"), JVMTests.class.getName(), arg);
        return pb.redirectErrorStream(true).redirectOutput(new File("target/jvmtests.log")).start().waitFor();
    }

    @Test
    public void nativeSzChecksGiveTheirExitCodes() throws Exception {
        String nativeDir = System.getProperty("nativesz.dir");
        assertEquals(0, run(nativeDir, "-l"));
        assertEquals(JVMTests.NATIVE_SZ_FAILURE, run("target/no-such-dir", "-n"));
        assertEquals(JVMTests.BIT_DEPTH_MISMATCH, run(nativeDir, "-testrc:5"));
    }
}
