// Stand-in for the Amber config-centre client's com.ai.aif.amber.core.GetFilesPathValue, as
// 025_abmer's Log4jConfigurer calls it: hands the named configuration file from the local folder
// given by the system property amber.config.dir (default: the working directory).
package com.ai.aif.amber.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class GetFilesPathValue {

    private static final GetFilesPathValue INSTANCE = new GetFilesPathValue();

    private GetFilesPathValue() {
    }

    public static GetFilesPathValue getInstance() {
        return INSTANCE;
    }

    /** The file's bytes as stored; they are taken to be in the given encoding already. */
    public InputStream getInputStreamConfig(String fileName, String encoding) throws IOException {
        return new FileInputStream(new File(System.getProperty("amber.config.dir", "."), fileName));
    }
}
