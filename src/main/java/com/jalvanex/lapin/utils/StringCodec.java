/*
 * Holds small text helpers; copyToClipboard only forwards to CommonUtils.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text helpers: a key-safe encoding of any text, and copying to the clipboard.
 */
public class StringCodec {

    /**
     * URL-safe Base64 of the UTF-8 text, without padding or line breaks.
     */
    public static String encode(String text) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/'. NO_PADDING drops the trailing '=', so
        // "ab" becomes "YWI".
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static void copyToClipboard(Context context, String text) {
        CommonUtils.copyToClipboard(context, text);
    }
}
