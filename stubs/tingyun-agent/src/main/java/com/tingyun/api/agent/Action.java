// Stand-in for the Tingyun agent's com.tingyun.api.agent.Action: the traced request's application.
package com.tingyun.api.agent;

public interface Action {
    String getApplicationId();
}
