/*
 * Result that carries a plugin's authentication state as a plain int.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * The authentication state of a plugin, as the service reports it.
 */
public class AuthenticationStateResult extends BaseResult {
    public int result;
}
