/*
 * Result that wraps the HintTextResult a plugin returned in its public field.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.incall.extension.HintTextResult;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * The hint texts of a plugin.
 */
public class HintTextResultResult extends BaseResult {
    public HintTextResult result;
}
