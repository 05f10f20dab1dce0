/*
 * Result that carries the InCallProviderInfo describing one plugin, in its public field.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.incall.util.InCallProviderInfo;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * The description of a plugin.
 */
public class InCallProviderInfoResult extends BaseResult {
    public InCallProviderInfo inCallProviderInfo;
}
