/*
 * Result that carries one ComponentName, such as a plugin's credit provider component.
 */
package com.zenralia.ambient.incall.results;

import android.content.ComponentName;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * A component, such as a plugin's call credit provider.
 */
public class ComponentNameResult extends BaseResult {
    public ComponentName component;
}
