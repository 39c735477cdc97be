/*
 * Routes ISO-DEP tags to the screen that is in the foreground and tells which chip-read codes are
 * worth another tap. Enabling must happen while the activity is resumed and disabling before it
 * pauses, as NfcAdapter foreground dispatch requires.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

/**
 * Foreground dispatch of ISO-DEP tags to the RFID screen, and the chip-read codes that are worth
 * another tap.
 */
public final class NfcUtils {
    /**
     * The chip answered but did not let the read go on, as when the document moved away during
     * the read; another tap may work.
     */
    public static final int CODE_READ_REFUSED = 2;

    private NfcUtils() {
    }

    /**
     * Delivers each discovered ISO-DEP tag to the given activity instead of letting the system
     * pick an app.
     */
    public static void enableForegroundDispatch(Activity activity, NfcAdapter adapter) {
        // SINGLE_TOP delivers the tag to the running activity through onNewIntent instead of
        // starting another instance of it.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The PendingIntent is mutable so the system can add the tag extras to it when a tag is
        // found.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter[] filters = {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        // One tech list holding only IsoDep, so only tags that support ISO-DEP match.
        String[][] techLists = {{IsoDep.class.getName()}};
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
    }

    public static void disableForegroundDispatch(Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * Only CODE_READ_REFUSED counts; every other code is final.
     */
    public static boolean isRetryCode(int code) {
        return code == CODE_READ_REFUSED;
    }
}
