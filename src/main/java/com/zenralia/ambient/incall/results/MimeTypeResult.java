/*
 * Result that carries one MIME type string of a plugin.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * One MIME type of a plugin.
 */
public class MimeTypeResult extends BaseResult {
    public String mimeType;
}
