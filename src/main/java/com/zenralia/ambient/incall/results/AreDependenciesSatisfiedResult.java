/*
 * Result whose one boolean tells whether a plugin's dependencies are present.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * Whether the packages a plugin depends on are present.
 */
public class AreDependenciesSatisfiedResult extends BaseResult {
    public boolean areDependenciesSatisfied;
}
