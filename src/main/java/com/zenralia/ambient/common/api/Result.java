/*
 * A one-method contract that every API result implements, so its Status can be checked the same
 * way for every call.
 */
package com.zenralia.ambient.common.api;

/**
 * The outcome of an API call: a {@link Status}, plus whatever the call's own result type carries.
 */
public interface Result {

    Status getStatus();
}
