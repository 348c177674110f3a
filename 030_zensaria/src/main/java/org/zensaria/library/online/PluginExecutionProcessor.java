package org.zensaria.library.online;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a method of a URL extractor plugin in a worker thread and gives up after a timeout, so a
 * plugin that hangs cannot block the library. An exception of the plugin is handed on.
 */
public abstract class PluginExecutionProcessor<T> {

    private static ExecutorService executor = newExecutor();

    private static ExecutorService newExecutor() {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PluginExecution");
            t.setDaemon(true);
            return t;
        });
    }

    protected abstract T executePluginMethod();

    public T execute(int timeoutMs) throws Throwable {
        Future<T> future;
        synchronized (PluginExecutionProcessor.class) {
            if (executor.isShutdown()) {
                executor = newExecutor();
            }
            future = executor.submit(this::executePluginMethod);
        }
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw e.getCause();
        } catch (TimeoutException e) {
            future.cancel(true);
            throw new TimeoutException(String.format("Plugin did not finish within %s ms", timeoutMs));
        }
    }

    public static synchronized void shutdown() {
        executor.shutdownNow();
    }
}
