/*
 * Checks AnalyticsBridge built on e1_2 under Robolectric. Events reach registered listeners only
 * while analytics storage consent is granted and data collection is on. Conditional user
 * properties are stored per origin, found by name prefix and removed by a null bundle, and the
 * bridge reports a maximum of 25.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.e1_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {
    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void passesEachCallToTheMeasurementService() {
        AnalyticsBridge bridge = new AnalyticsBridge(new e1_2());
        List<String> events = new ArrayList<>();
        // Each call is recorded as origin/name/value of key k, so the single expected entry shows
        // which logEvent calls got through.
        bridge.registerEventListener((origin, name, params, timestampMillis) -> events.add(origin + "/" + name + "/" + params.getString("k")));
        bridge.logEvent("app", "purchase", bundle("k", "v"));
        bridge.setConsent(bundle("analytics_storage", "denied"));
        bridge.logEvent("app", "withoutConsent", bundle("k", "v"));
        bridge.setConsent(bundle("analytics_storage", "granted"));
        // Consent is granted again here, so only the collection switch blocks the last event.
        bridge.setDataCollectionEnabled(false);
        bridge.logEvent("app", "collectionOff", bundle("k", "v"));
        assertEquals(List.of("app/purchase/v"), events);

        bridge.setConditionalUserProperty("app", "level", bundle("value", "7"));
        bridge.setConditionalUserProperty("app", "language", bundle("value", "de"));
        bridge.setConditionalUserProperty("other", "level", bundle("value", "9"));
        // The prefix l matches both level and language under app; the level set under the other
        // origin is not counted.
        assertEquals(2, bridge.getConditionalUserProperties("app", "l").size());
        assertEquals(Map.of("level", "7"), bridge.getUserProperties("app", "lev", false));
        // A null bundle removes the property, which leaves only language.
        bridge.setConditionalUserProperty("app", "level", null);
        assertEquals(Map.of("language", "de"), bridge.getUserProperties("app", null, false));
        assertEquals(25, bridge.getMaxUserProperties("app"));
    }
}
