package org.zensaria.restlet;

import java.io.File;

import org.zensaria.SystemProperties;

/**
 * Finds the JKS key store of the HTTPS connectors: the file zensaria.keystore in the zensaria.home
 * folder. Its passwords are the ssl_keystore_* application settings.
 */
public class KeyStoreRetriever {

    private static final String KEYSTORE_FILE_NAME = "zensaria.keystore";

    private File getKeystoreFile() {
        String home = System.getProperty(SystemProperties.ZENSARIA_HOME);
        return home != null ? new File(home, KEYSTORE_FILE_NAME) : null;
    }

    public boolean isKeystorePresent() {
        File keystore = getKeystoreFile();
        return keystore != null && keystore.isFile();
    }

    public String getKeystoreFilePath() {
        File keystore = getKeystoreFile();
        return keystore != null ? keystore.getAbsolutePath() : null;
    }
}
