// Stand-in for the Play-services measurement service (Google Analytics). It keeps in memory what it
// is given: events (passed to the registered listeners while collection is on and no consent type is
// "denied"), conditional user properties per origin (a null Bundle clears one; they are limited to
// a(origin) per origin, and the "value" of each is the user property), consent and the collection
// flag.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import measurementevents.MeasurementEventListener;

public class e1_2 {
    private static final int MAX_USER_PROPERTIES = 25;
    private final Map<String, Map<String, Bundle>> conditionalProperties = new HashMap<>();
    private final List<MeasurementEventListener> listeners = new ArrayList<>();
    private final Bundle consent = new Bundle();
    private boolean collectionEnabled = true;

    /** Logs an event. */
    public void t(String origin, String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        for (String type : consent.keySet()) {
            if ("denied".equals(consent.getString(type))) {
                return;
            }
        }
        long now = System.currentTimeMillis();
        for (MeasurementEventListener listener : listeners) {
            listener.onEvent(origin, name, params, now);
        }
    }

    /** The conditional user properties of an origin whose names start with namePrefix. */
    public List<Bundle> g(String origin, String namePrefix) {
        return new ArrayList<>(properties(origin, namePrefix).values());
    }

    /** The most user properties an origin may hold. */
    public int a(String origin) {
        return MAX_USER_PROPERTIES;
    }

    /** User property name to value, or to the whole property Bundle with metadata. */
    public Map<String, Object> h(String origin, String namePrefix, boolean includeMetadata) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Bundle> entry : properties(origin, namePrefix).entrySet()) {
            result.put(entry.getKey(), includeMetadata ? entry.getValue() : entry.getValue().get("value"));
        }
        return result;
    }

    /** Sets the conditional user property name of an origin, or clears it when property is null. */
    public void D(String origin, String name, Bundle property) {
        Map<String, Bundle> stored = conditionalProperties.computeIfAbsent(origin, key -> new LinkedHashMap<>());
        if (property == null) {
            stored.remove(name);
        } else if (stored.containsKey(name) || stored.size() < a(origin)) {
            stored.put(name, property);
        }
    }

    public void w(MeasurementEventListener listener) {
        listeners.add(listener);
    }

    public void l(Bundle consent) {
        this.consent.putAll(consent);
    }

    public void x(boolean enabled) {
        collectionEnabled = enabled;
    }

    private Map<String, Bundle> properties(String origin, String namePrefix) {
        Map<String, Bundle> result = new LinkedHashMap<>();
        for (Map.Entry<String, Bundle> entry : conditionalProperties.getOrDefault(origin, new HashMap<>()).entrySet()) {
            if (namePrefix == null || entry.getKey().startsWith(namePrefix)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
