/*
 * Static helpers for the database state, which comes from the DocumentReaderImpl singleton. The
 * scenario lookup is cached by name, so asking again for the same scenario returns the same object
 * until clearCaches is called.
 */
package database;

import com.ralnevio.documentreader.api.DocumentReaderImpl;

import config.DeviceInfo;
import model.Scenario;
import scenarios.ScenarioRegistry;

/**
 * What the reader knows about the document database: it is loaded into the core by a successful
 * initialization, a processing server can stand in for it, and the scenario in use is looked up
 * among those the core offered.
 */
public class DatabaseManager {
    /**
     * Last resolved scenario; it is reused while the tracker names the same scenario.
     */
    private static Scenario cachedScenario;

    /**
     * True once the reader is initialized.
     */
    public static boolean isDatabaseLoaded() {
        return DocumentReaderImpl.getInstance().isInitialized();
    }

    /**
     * True whenever Settings holds a DeviceInfo.
     */
    public static boolean hasDatabaseFallback() {
        return DocumentReaderImpl.getInstance().getSettings().getDeviceInfo() != null;
    }

    /**
     * The core's scenario named by the tracker; a processing server, or a name the core did not
     * offer, gets a plain scenario of that name.
     */
    public static Scenario resolveDatabaseMode(DeviceInfo deviceInfo) {
        String name = DocumentReaderImpl.getInstance().getTracker().getScenario();
        // The cache is matched on name alone, so a change in deviceInfo under the same name still
        // returns the cached scenario; call clearCaches first when switching.
        if (cachedScenario != null && cachedScenario.name.equals(name)) {
            return cachedScenario;
        }
        Scenario found;
        // Without a server, the name is looked up in the registry of scenarios from the core.
        if (deviceInfo == null) {
            found = ScenarioRegistry.find(name);
        } else {
            // With a server, only the name is set on the new scenario.
            found = new Scenario();
            found.name = name;
        }
        cachedScenario = found;
        return found;
    }

    /**
     * Call when the scenarios or the processing target change, so the next lookup starts fresh.
     */
    public static void clearCaches() {
        cachedScenario = null;
    }
}
