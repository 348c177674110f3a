package org.zensaria.upnp.service.contentdirectory.rest.representation;

import java.util.ArrayList;
import java.util.List;

public class ActiveRenderersRepresentation {

    private List<ActiveRendererRepresentation> renderers = new ArrayList<ActiveRendererRepresentation>();

    public List<ActiveRendererRepresentation> getRenderers() {
        return renderers;
    }

    public void setRenderers(List<ActiveRendererRepresentation> renderers) {
        this.renderers = renderers;
    }

}
