/*
 * Result that carries a plugin's enabled state as an int.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * The enabled state of a plugin.
 */
public class PluginStatusResult extends BaseResult {
    public int status;
}
