/*
 * Result that lists the ComponentName of every installed plugin in one list.
 */
package com.zenralia.ambient.incall.results;

import android.content.ComponentName;

import com.zenralia.ambient.common.api.internal.BaseResult;

import java.util.List;

/**
 * The components of the installed plugins.
 */
public class InstalledPluginsResult extends BaseResult {
    public List<ComponentName> components;
}
