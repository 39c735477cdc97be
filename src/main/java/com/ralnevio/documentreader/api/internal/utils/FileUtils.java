/*
 * Static helpers to check, copy and delete files by path, and to encode a bitmap as text. copy is
 * the stream loop shared by copyFile and AssetUtils. The path methods log or ignore failures
 * instead of throwing them.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import config.DeviceInfo;
import logging.Logger2;

/**
 * File work of the reader's folders.
 */
public class FileUtils {
    /**
     * False for a file that was left empty by a broken copy; such a file is deleted. An absent
     * file or one with content is fine.
     */
    public static boolean checkFile(String path) {
        File file = new File(path);
        // isFile is false for a missing path or a folder, so both return true untouched.
        if (file.isFile() && file.length() == 0) {
            file.delete();
            return false;
        }
        return true;
    }

    public static void copyFile(String sourceDir, String name, String targetDir) {
        File target = new File(targetDir, name);
        // Creates the target folders before opening the target file. A failed copy is logged
        // rather than thrown and can leave a partial file behind.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(new File(sourceDir, name));
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException e) {
            Logger2.logException(e);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until the end of the stream. The caller owns both streams and
        // closes them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void deleteDirectory(String path) {
        delete(path);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * A bitmap as Base64 JPEG text for a processing server.
     */
    public static String encodeBitmap(Bitmap bitmap, DeviceInfo deviceInfo) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95. NO_WRAP keeps the Base64 text on a single line with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
