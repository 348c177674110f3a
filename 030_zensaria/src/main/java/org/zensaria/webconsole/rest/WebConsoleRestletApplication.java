package org.zensaria.webconsole.rest;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.routing.Router;

/**
 * Application that RestletServer loads by name and attaches under /console. It stands in for
 * the web console's pages, which are not part of this
 * source: its router has no routes, so every request gets 404 Not Found.
 */
public class WebConsoleRestletApplication extends Application {

    @Override
    public Restlet createInboundRoot() {
        return new Router(getContext());
    }
}
