/*
 * Lazily creates one instance per holder on the first get and returns that same instance on every
 * later call, ignoring the parameter those later calls pass. get is synchronized, so two threads
 * racing on the first call still create only one instance. If create returns null, nothing is
 * stored and the next get calls create again.
 */
package com.zenralia.ambient.util;

/**
 * Holds one instance, created from the first caller's parameter.
 *
 * @param <T> The type held.
 * @param <P> The parameter it is created from.
 */
public abstract class SingletonHolder<T, P> {

    private T mInstance;

    protected abstract T create(P param);

    public synchronized T get(P param) {
        if (null == mInstance) {
            mInstance = create(param);
        }
        return mInstance;
    }
}
