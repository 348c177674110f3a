package com.elratia.common.client.util;

import java.io.File;
import java.io.IOException;

/**
 * A product's settings folder in the user's home folder: ~/.elratia/&lt;product&gt;.
 */
public class GuiUserHome {
    private GuiUserHome() {
    }

    private static File productDir(String productName) {
        return new File(new File(System.getProperty("user.home"), ".elratia"), productName);
    }

    public static File createUserHomeDirectoryForProduct(String productName) throws IOException {
        File dir = productDir(productName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create " + dir.getAbsolutePath());
        }
        return dir;
    }

    public static File getUserFile(String productName, String fileName) {
        return new File(productDir(productName), fileName);
    }
}
