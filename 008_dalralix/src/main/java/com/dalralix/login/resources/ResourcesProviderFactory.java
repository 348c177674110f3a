package com.dalralix.login.resources;

import com.dalralix.login.utils.JNLPObject;

public final class ResourcesProviderFactory {

    private ResourcesProviderFactory() {
    }

    /**
     * @param jnlpObject the chosen environment's JNLP, or null when it could not be loaded
     */
    public static IResourcesProvider createStandAloneResourcesProvider(JNLPObject jnlpObject) {
        if (jnlpObject == null) {
            return new ResourcesProvider(System.getProperty("jnlp.company.logo.url"), System.getProperty("jnlp.platform.logo.url"));
        }
        return new ResourcesProvider(jnlpObject.getResource("jnlp.company.logo.url"), jnlpObject.getResource("jnlp.platform.logo.url"));
    }
}
