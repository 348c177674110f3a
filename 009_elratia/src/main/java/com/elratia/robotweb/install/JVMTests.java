/*
 * Command-line checks run against the current JVM before installation, each reporting a numeric
 * code through the process exit status. main picks a test set from the first argument, and every
 * path ends in exit or System.exit, which prints a message for the code and then terminates. The
 * basic set checks core string and date features and, on OS/400 only, the native DB2 driver. The
 * other sets check the Java vendor and bit depth, load the NativeSz library, or write and read
 * back a long field through NativeSz. Each test returns 0 on success or the code of its first
 * failure.
 */
package com.elratia.robotweb.install;

import com.elratia.common.core.util.NativeSz;
import com.elratia.common.core.util.NativeSzInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Test various portions of the current JVM
 */
public class JVMTests {
    private static final long BAD_NUMBER = 1231258349442L;

    protected static final String JAVA_VM_STRING = "java.vm.version";

    public static final int BAD_JAVA_VERSION = 1;
    public static final int DATE_FORMAT_PROBLEM = 2;
    public static final int NOT_SUN_JAVA = 3;
    public static final int NATIVE_SZ_FAILURE = 4;
    public static final int BIT_DEPTH_MISMATCH = 5;
    public static final int NATIVE_DB_DRIVER_FAILURE = 6;	public static final int LONG_JNI_FAILURE = 7;

    public static final int UNKNOWN_FAILURE = 100;

    /**
     * Maps a code to a message and exits with that code. Codes without a case, such as 99 from a
     * bad -testrc argument, print the undefined-code message but still exit with that value.
     */
    protected static void exit(int errorCode) {
        String message = "";
        switch(errorCode) {
            case JVMTests.BAD_JAVA_VERSION:
                message = "The Java version appears to be older than version 1.4.";
                break;
            case JVMTests.DATE_FORMAT_PROBLEM:
                message = "The Java version has the date formatting problem.";
                break;
            case JVMTests.NOT_SUN_JAVA:
                message = "This is not a Sun-certified Java environment.";
                break;
            case JVMTests.NATIVE_SZ_FAILURE:
                message = "Unable to load NativeSz native library.";
                break;
            case JVMTests.BIT_DEPTH_MISMATCH:
                message = "The selected Java environment is 32-bit, but the Operating System is 64-bit.\nYou must use the 64-bit version of Java on this system.";
                break;
            case JVMTests.NATIVE_DB_DRIVER_FAILURE:
                message = "Error loading the native database driver.  The JVM requires an update.";
                break;
            case LONG_JNI_FAILURE:
                message = "Long number serialization test failed.  The JVM requires an update.";
                break;
            case 0:
            	message = "All tests completed successfully.";
            	break;
               default:
                message = "Undefined JVMTests error code: " + errorCode;
                break;
        }

        if(message != null) {
            System.out.println(message);
        }

        System.exit(errorCode);
    }


    public static void main(String[] args) {
        if(args.length > 0) {
            String arg = args[0];

            // Return a specific test code.
            String testRCArg = "-testrc:";
            // Matched case-insensitively, so "-TestRC:5" prints the returning line and then the
            // bit-depth message, and exits with 5. A value that does not parse exits with 99.
            if(arg.toLowerCase().startsWith(testRCArg)) {
                try {
                	int trc = Integer.parseInt(arg.substring(testRCArg.length()).trim());
                	System.out.println("Returning test code: " + trc);
                	JVMTests.exit(trc);
                } catch (Exception ex) {
                	ex.printStackTrace();
                	JVMTests.exit(99);
                }
            }
            
            // Exits only on failure; on success control falls through to the basic tests below, so
            // "-a" runs both sets.
            if("-a".equalsIgnoreCase(arg)) {
            	int errorCode = doAgentTests();
            	if(errorCode != 0) {
            		JVMTests.exit(errorCode);
            	}
            }
            
            // Test the NativeSz layer.
            if("-n".equalsIgnoreCase(arg)) {
            	int errorCode = doNativeSzTests();
            	if(errorCode == 0) {
            		// Success exits directly with status 0, without the completion message that
            		// exit(0) would print.
            		System.exit(0);
            	} else {
            		JVMTests.exit(errorCode);
            	}
            }
            
            // Test the Long JNI interface.
            if("-l".equalsIgnoreCase(arg)) {
            	// Unlike -n, a 0 result here goes through exit and prints the completion message.
            	JVMTests.exit(testLongJNI());
            }
        }

        // Reached with no arguments, with an unrecognised argument, or after "-a" passes.
        int errorCode = doJVMTests();
        JVMTests.exit(errorCode);
    }


    /**
     * Runs the basic JVM checks.
     *
     * @return 0 if all checks pass, otherwise the error code of the first failure.
     */
    public static int doJVMTests() {
    	// The first block that throws decides the result, so a JVM failing both checks reports
    	// BAD_JAVA_VERSION.
    	try {
    		// Fails on Java versions missing these basic features.
    		String probe = "hello world";
        	probe = probe.replaceAll("l", "L");
        	
        	StringBuilder sb = new StringBuilder();
    	} catch (Throwable t) {
    		return JVMTests.BAD_JAVA_VERSION;
    	}
    	
        try {
        	// Fails on JVMs with the date formatting problem.
        	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        	dateFormat.format(new Date());
        } catch (Throwable t) {
        	return JVMTests.DATE_FORMAT_PROBLEM;
        }
        
        // The native DB2 driver check runs only when os.name is exactly "OS/400".
        if("OS/400".equals(System.getProperty("os.name"))) {
        	int i = testNativeDB2();
        	if(i != 0) {
        		return i;
        	}
        }

        return 0;
    }
    
    /**
     * The vendor check comes first: if sun.tools.jar.Main cannot be loaded or java.vendor is
     * unset, the result is NOT_SUN_JAVA before the bit depth is looked at.
     */
    private static int doAgentTests() {
        try {
            Class.forName("sun.tools.jar.Main");
        } catch (Exception ex) {
            return JVMTests.NOT_SUN_JAVA;
        }
        
        String javaVendor = System.getProperty("java.vendor");
        if(javaVendor == null) {
        	return JVMTests.NOT_SUN_JAVA;
        }
        
        String libPath = System.getProperty("java.library.path");
        String bitDepth = System.getProperty("sun.arch.data.model");
        String arch = System.getProperty("os.arch");
        
        // On IA64N the JVM is treated as 64-bit whatever sun.arch.data.model says.
        if("IA64N".equals(arch)) {
        	bitDepth = "64";
        }
        
        // Any library path containing "64" together with a 32-bit data model counts as a 32-bit
        // JVM on a 64-bit system.
        if(libPath.indexOf("64") > -1) {
            if("32".equals(bitDepth)) {
            	return JVMTests.BIT_DEPTH_MISMATCH;
            }
        }
        
        // Treat AMD architectures as x86.
        if(arch != null && arch.contains("amd")) {
        	arch = "x86";
        }
        
        // Apple vendors always pass. On x86, which after the step above includes amd64, a vendor
        // not starting with "Sun" fails: for example, arch "amd64" with an "Oracle Corporation"
        // vendor returns NOT_SUN_JAVA. Other architectures pass.
        if(javaVendor.startsWith("Apple")) {
        	return 0;
        } else if(arch.contains("x86")) {
            if(!javaVendor.startsWith("Sun")) {
                return JVMTests.NOT_SUN_JAVA;
            }
        	
        }
        
        return 0;
    }

    
    /**
     * Test that the NativeSz layer can be loaded.  This is not used to test
     * calls into the server side stream file management.
     *
     * @return 0 on success, otherwise an error code
     */
    private static int doNativeSzTests() {
    	// Configure the Logging
        Properties props = new Properties();
		// The root logger is set to OFF, so loading NativeSz logs nothing, while the appender is
		// still configured on System.err.
		props.put("log4j.rootLogger", "OFF, A1");
		props.put("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
		props.put("log4j.appender.A1.Target", "System.err");
		props.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
		props.put("log4j.appender.A1.layout.ConversionPattern", "%p [%c] %m\n");
	    PropertyConfigurator.configure(props);
	    
	    try {
	    	// Will load NativeSz and call a native method.
	    	NativeSz.getStreamVersion();
	    	return 0;
	    } catch (UnsatisfiedLinkError err) {
	    	// A link error prints every recorded load failure, not only the one caught, before
	    	// returning NATIVE_SZ_FAILURE.
	    	UnsatisfiedLinkError[] array = NativeSzInfo.listFailures();
	    	for(UnsatisfiedLinkError ex : array) {
	    		ex.printStackTrace();
	    	}
	        return JVMTests.NATIVE_SZ_FAILURE;
	    } catch (Throwable t) {
	    	t.printStackTrace();
	    	return UNKNOWN_FAILURE;
	    }
	    
    }
    

    /**
     * A missing driver class counts as a pass; any other problem while loading or instantiating it
     * returns NATIVE_DB_DRIVER_FAILURE.
     */
    private static int testNativeDB2() {
     	try {
     		Class clazz = Class.forName("com.ibm.db2.jdbc.app.DB2Driver");
     		clazz.newInstance();
     		return 0;
     	} catch (ClassNotFoundException ex) {
     		// Driver not present, nothing to test.
     		return 0;
     	} catch (Throwable t) {
     		return JVMTests.NATIVE_DB_DRIVER_FAILURE;
     	}
    }

    
    /**
     * Test the JNI calls to setLongField and getLongField.
     * 
     * @return 0 on success, otherwise an error code
     */
    private static int testLongJNI() {
    	// Runs the NativeSz load test first, which also sets up logging, and stops with its code
    	// if the library cannot be loaded.
    	int i = doNativeSzTests();
    	if(i != 0) {
    		return i;
    	}
    	
    	LongObject lo = new LongObject();
    	
    	try {
	    	Class clazz = lo.getClass();
	    	// The name "value" must match the field in LongObject, or getDeclaredField throws and
	    	// the test returns UNKNOWN_FAILURE.
	    	Field field = clazz.getDeclaredField("value");
	    	
	    	NativeSz.setLongField(field, lo, BAD_NUMBER);
	    	
	    	long l = NativeSz.getLongField(field, lo);
	    	// The fixed value is written natively and read back the same way, so any difference in
	    	// the 64-bit value gives LONG_JNI_FAILURE.
	    	if(l != BAD_NUMBER) {
	    		return LONG_JNI_FAILURE;
	    	}
	    	
	    	return 0;
    	} catch (Throwable t) {
    		System.err.println("Unable to run Long JNI Test");
    		t.printStackTrace();
    		return UNKNOWN_FAILURE;
    	}
    	
    }
    
    
    /**
     * Target object for the long-field round trip; its field is read by name through reflection.
     */
    static class LongObject {
    	long value;
    }
    
}
