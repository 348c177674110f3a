/*
 * Wraps a Proxy and exposes its name and description, trimmed when not null.
 */
package com.elratia.robotweb.core.response;

import com.elratia.common.core.busobj.Proxy;

public class ProxyResponse
{
    private Proxy proxy;

    public ProxyResponse(Proxy proxy)
    {
        this.proxy = proxy;
    }

    /**
     * Null passes through unchanged. Otherwise surrounding whitespace is removed.
     */
    public String getDescription() {
        if(proxy.getDescription() != null)
        {
            return proxy.getDescription().trim();
        }
        else
        {
            return proxy.getDescription();
        }
    }

    public String getName() {
        if(proxy.getName() != null)
        {
            return proxy.getName().trim();
        }
        else
        {
            return proxy.getName();
        }
    }
}
