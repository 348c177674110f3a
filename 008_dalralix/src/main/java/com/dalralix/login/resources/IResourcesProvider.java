package com.dalralix.login.resources;

import java.awt.Image;

public interface IResourcesProvider {
    Image getCompanyLogo();

    Image getPlatformLogo();
}
