package org.zensaria.ui.representation;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.UPnPServerStatus;

public class StatusRepresentation {

    private UPnPServerStatus serverStatus;
    private String boundNICName;
    private boolean rendererEnabledByDefault;
    private List<RendererRepresentation> renderers = new ArrayList<RendererRepresentation>();

    public UPnPServerStatus getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(UPnPServerStatus serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getBoundNICName() {
        return boundNICName;
    }

    public void setBoundNICName(String boundNICName) {
        this.boundNICName = boundNICName;
    }

    public boolean isRendererEnabledByDefault() {
        return rendererEnabledByDefault;
    }

    public void setRendererEnabledByDefault(boolean rendererEnabledByDefault) {
        this.rendererEnabledByDefault = rendererEnabledByDefault;
    }

    public List<RendererRepresentation> getRenderers() {
        return renderers;
    }

    public void setRenderers(List<RendererRepresentation> renderers) {
        this.renderers = renderers;
    }

}
