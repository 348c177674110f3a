package org.zensaria.ui.representation;

import java.util.List;

/**
 * Action request of the REST API: the action's name and its positional parameters.
 */
public class ActionRepresentation {

    private String name;
    private List<String> parameters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

}
