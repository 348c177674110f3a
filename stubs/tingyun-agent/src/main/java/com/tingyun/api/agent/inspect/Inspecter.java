// Stand-in for the Tingyun agent's com.tingyun.api.agent.inspect.Inspecter: in a merged method
// callOriginal() runs the original method's body. Without the agent's merging, the host binds that
// body for the current thread with bindOriginal.
package com.tingyun.api.agent.inspect;

import java.util.concurrent.Callable;

public final class Inspecter {
    private static final ThreadLocal<Callable<Object>> original = new ThreadLocal<Callable<Object>>();

    private Inspecter() {
    }

    public static void bindOriginal(Callable<Object> body) {
        original.set(body);
    }

    public static Object callOriginal() {
        Callable<Object> body = original.get();
        try {
            return body == null ? null : body.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
