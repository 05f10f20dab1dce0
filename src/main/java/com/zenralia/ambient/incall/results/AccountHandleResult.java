/*
 * Result that carries a plugin user's account handle as a public string.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * The account handle of a plugin's user.
 */
public class AccountHandleResult extends BaseResult {
    public String accountHandle;
}
