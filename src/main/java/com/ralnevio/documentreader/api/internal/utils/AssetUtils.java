/*
 * Reads one asset of the app fully into memory.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    /**
     * The asset's bytes, or null when the app has no such asset.
     */
    public static byte[] readAsset(Context context, String path) {
        // Try-with-resources closes the stream on every path. A missing asset and a read error
        // both give null, so callers cannot tell them apart.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
