package org.zensaria.mediabrowser.rest;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.routing.Router;

/**
 * Application that RestletServer loads by name and attaches under /mediabrowser. It stands in for
 * the media browser's pages, which are not part of this
 * source: its router has no routes, so every request gets 404 Not Found.
 */
public class MediaBrowserRestletApplication extends Application {

    @Override
    public Restlet createInboundRoot() {
        return new Router(getContext());
    }
}
