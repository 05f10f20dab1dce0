/*
 * Result that carries, as a public string, the account type of a plugin.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * The account type a plugin's account is stored under.
 */
public class AccountTypeResult extends BaseResult {
    public String accountType;
}
