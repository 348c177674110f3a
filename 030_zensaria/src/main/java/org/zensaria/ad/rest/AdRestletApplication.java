package org.zensaria.ad.rest;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.routing.Router;

/**
 * Application that RestletServer loads by name, when present, and attaches under /ad. A plain
 * stand-in, as no advertisement service is rebuilt: its router has no routes, so every request gets
 * 404 Not Found.
 */
public class AdRestletApplication extends Application {

    @Override
    public Restlet createInboundRoot() {
        return new Router(getContext());
    }
}
