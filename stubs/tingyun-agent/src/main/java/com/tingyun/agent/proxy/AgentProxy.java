// Stand-in for the Tingyun agent's com.tingyun.agent.proxy.AgentProxy. Log tracking is on when the
// system property tingyun.log_track_enabled is true; the application id is tingyun.application_id.
// The agent opens an action for each request a thread serves (getAction(true)) and ends it after.
package com.tingyun.agent.proxy;

import java.util.UUID;

public final class AgentProxy {
    public static final PrivateApi privateApi = new PrivateApi();

    private static final Agent agent = new Agent();

    private AgentProxy() {
    }

    public static Agent getAgent() {
        return agent;
    }

    public static final class PrivateApi {
        public boolean checkLogTrackEnable() {
            return Boolean.getBoolean("tingyun.log_track_enabled");
        }
    }

    public static final class Agent {
        private final ThreadLocal<RequestAction> current = new ThreadLocal<RequestAction>();

        public RequestAction getAction(boolean create) {
            if (create && current.get() == null) {
                current.set(new RequestAction(System.getProperty("tingyun.application_id")));
            }
            return current.get();
        }

        public void endAction() {
            current.remove();
        }
    }

    /** A request; its transaction id is set when it continues a transaction from another application. */
    public static final class RequestAction implements Action, com.tingyun.api.agent.Action {
        private final String applicationId;
        private final String guid = UUID.randomUUID().toString();
        public volatile String transactionId;

        RequestAction(String applicationId) {
            this.applicationId = applicationId;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getGuid() {
            return guid;
        }
    }
}
