/*
 * Forwards each public call, arguments unchanged, to one method of a measurement service object
 * given at construction, and returns that method's result as is, so behaviour, threading and error
 * handling all come from the service. The class keeps no other state and needs no particular order
 * of calls.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.e1_2;

import java.util.List;
import java.util.Map;

import measurementevents.MeasurementEventListener;

public class AnalyticsBridge {
    /**
     * Every method dereferences this field, so a null service fails with a NullPointerException on
     * the first call rather than in the constructor.
     */
    private final e1_2 measurementService;

    /**
     * Declares nothing beyond MeasurementEventListener; registerEventListener accepts only this
     * subtype.
     */
    public interface AnalyticsListener extends MeasurementEventListener {
    }

    public AnalyticsBridge(e1_2 measurementService) {
        this.measurementService = measurementService;
    }

    public void logEvent(String eventType, String eventName, Bundle params) {
        this.measurementService.t(eventType, eventName, params);
    }

    public List getConditionalUserProperties(String prefix, String nameFilter) {
        return this.measurementService.g(prefix, nameFilter);
    }

    public int getMaxUserProperties(String packageName) {
        return this.measurementService.a(packageName);
    }

    public Map getUserProperties(String prefix, String nameFilter, boolean includeMetadata) {
        return this.measurementService.h(prefix, nameFilter, includeMetadata);
    }

    public void setConditionalUserProperty(String prefix, String token, Bundle properties) {
        this.measurementService.D(prefix, token, properties);
    }

    public void registerEventListener(AnalyticsListener listener) {
        this.measurementService.w(listener);
    }

    public void setConsent(Bundle consent) {
        this.measurementService.l(consent);
    }

    public final void setDataCollectionEnabled(boolean enabled) {
        this.measurementService.x(enabled);
    }
}
