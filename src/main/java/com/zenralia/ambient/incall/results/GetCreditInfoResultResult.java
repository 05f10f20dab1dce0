/*
 * Result that wraps the GetCreditInfoResult a plugin returned in its public field.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.incall.extension.GetCreditInfoResult;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * The credit info of a plugin.
 */
public class GetCreditInfoResultResult extends BaseResult {
    public GetCreditInfoResult result;
}
