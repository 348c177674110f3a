package org.zensaria.external;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs dcraw for RAW photos.
 */
public class DCRawWrapper extends AbstractExecutableWrapper {

    private static final Logger log = LoggerFactory.getLogger(DCRawWrapper.class);

    private static final long TIMEOUT = 30000L;

    private static final String executablePath = AbstractCLBuilder.setupExecutablePath("dcraw.location", "dcraw_location");

    /**
     * Runs dcraw without arguments; when installed it prints its usage, naming itself, on stdout.
     */
    public static boolean dcrawPresent() {
        ProcessExecutor executor = new ProcessExecutor(ProcessExecutorParameter.parameters(new String[] { executablePath }), false, TIMEOUT, false,
                true);
        executeSynchronously(executor);
        boolean present = executor.isSuccess() && executor.getResults().stream().anyMatch(line -> line.toLowerCase().contains("dcraw"));
        if (present) {
            log.info(String.format("Found DCRAW: %s", executablePath));
        }
        return present;
    }

    /**
     * @return the thumbnail embedded in the RAW file (dcraw -e -c)
     */
    public static byte[] retrieveThumbnailFromRawFile(String filePath) throws IOException {
        ProcessExecutor executor = new ProcessExecutor(ProcessExecutorParameter.parameters(new String[] { executablePath, "-e", "-c", filePath }), true,
                TIMEOUT);
        log.debug(String.format("Invoking DCRAW to retrieve thumbnail of file: %s", filePath));
        executeSynchronously(executor);
        ByteArrayOutputStream out = (ByteArrayOutputStream) executor.getOutputStream();
        if (executor.isSuccess() && out != null && out.size() > 0) {
            return out.toByteArray();
        }
        throw new IOException(String.format("Cannot retrieve thumbnail of RAW file %s", filePath));
    }
}
