/*
 * Used as the EventSink when analytics is absent, turning each event into one debug line in
 * CrashLog.
 */
package events;

import android.os.Bundle;

import logging.CrashLog;

/**
 * Drops events while no analytics connector is available.
 */
public class DisabledEventSink implements EventSink {
    @Override
    public void logEvent(String name, Bundle params) {
        CrashLog.instance().debug("Skipping logging event " + name + ": analytics is not available.");
    }
}
