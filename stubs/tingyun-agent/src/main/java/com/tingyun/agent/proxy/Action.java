// Stand-in for the Tingyun agent's com.tingyun.agent.proxy.Action: the request being traced.
package com.tingyun.agent.proxy;

public interface Action {
    String getTransactionId();

    String getGuid();
}
