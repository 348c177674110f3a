package com.dalralix.login.resources;

import com.dalralix.login.utils.FilePathManager;
import com.dalralix.login.utils.ImageUtils;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logos: from the addresses the platform's JNLP gives, else the images that ship with the
 * login dialog.
 */
public class ResourcesProvider implements IResourcesProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResourcesProvider.class);

    private final String companyLogoUrl;
    private final String platformLogoUrl;

    ResourcesProvider(String companyLogoUrl, String platformLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
        this.platformLogoUrl = platformLogoUrl;
    }

    /**
     * The cache folder inside the platform's folder, created when absent.
     */
    public static Path getCachePath() throws IOException {
        return Files.createDirectories(Paths.get(FilePathManager.getInstance().getDefaultJForexFolderPath(), "cache"));
    }

    @Override
    public Image getCompanyLogo() {
        return load(companyLogoUrl, "rc/images/DC_logo_100_no_offset.png");
    }

    @Override
    public Image getPlatformLogo() {
        return load(platformLogoUrl, "rc/images/logo_empty_titlebar.png");
    }

    private static Image load(String url, String fallback) {
        if (url != null && !url.isEmpty()) {
            try {
                Image image = ImageIO.read(new URL(url));
                if (image != null) {
                    return image;
                }
            } catch (Exception e) {
                LOGGER.error("Cannot load the image " + url + ": " + e.getMessage());
            }
        }
        return ImageUtils.createImage(fallback);
    }
}
