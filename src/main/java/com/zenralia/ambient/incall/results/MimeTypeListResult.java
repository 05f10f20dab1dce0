/*
 * Result that carries a plugin's MIME types as one comma-separated string.
 */
package com.zenralia.ambient.incall.results;

import com.zenralia.ambient.common.api.internal.BaseResult;

/**
 * Comma-separated MIME types, as addCall's additional callable MIME types take them.
 */
public class MimeTypeListResult extends BaseResult {
    public String mimeTypeList;
}
