/*
 * Hands API calls to a shared pool of daemon threads, holding back each API's calls until that API
 * is marked connected. execute either submits a call at once or parks it under its API. connected
 * marks the API and submits what was parked, in the order it was queued. disconnected only unmarks
 * it, so later calls park again. All three methods lock the single instance, so no call can slip
 * in between the connected check and the queueing.
 */
package com.zenralia.ambient.common.api.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs API calls off the caller's thread. A call made before its API's service has connected waits
 * here and runs once {@link #connected} comes for that API.
 */
public enum ApiExecutor {
    INSTANCE;

    /**
     * Daemon threads never keep the process from exiting; the cached pool starts a thread for each
     * busy call and reuses idle ones.
     */
    private final ExecutorService mWorkers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SDK.ApiExecutor");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<AbstractAsynchronousApi<?>> mConnected = new HashSet<>();
    private final Map<AbstractAsynchronousApi<?>, List<Runnable>> mWaiting = new HashMap<>();

    public synchronized void connected(AbstractAsynchronousApi<?> api) {
        mConnected.add(api);
        // Removing the list hands each parked call to the pool exactly once.
        final List<Runnable> waiting = mWaiting.remove(api);
        if (null != waiting) {
            for (Runnable call : waiting) {
                mWorkers.execute(call);
            }
        }
    }

    public synchronized void disconnected(AbstractAsynchronousApi<?> api) {
        mConnected.remove(api);
    }

    synchronized void execute(AbstractAsynchronousApi<?> api, Runnable call) {
        if (mConnected.contains(api)) {
            mWorkers.execute(call);
        } else {
            mWaiting.computeIfAbsent(api, key -> new ArrayList<>()).add(call);
        }
    }
}
