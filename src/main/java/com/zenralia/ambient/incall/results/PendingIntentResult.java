/*
 * Result that carries one PendingIntent of a plugin, such as its login intent.
 */
package com.zenralia.ambient.incall.results;

import android.app.PendingIntent;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * An intent a plugin hands out, such as its login or settings intent.
 */
public class PendingIntentResult extends BaseResult {
    public PendingIntent intent;
}
