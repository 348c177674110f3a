/*
 * A Callable that can also wrap itself in a runnable future.
 */
package com.dalralix.launcher;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

public interface FutureCallable<T> extends Callable<T> {

    RunnableFuture<T> createFuture();
}
