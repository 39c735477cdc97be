/*
 * Looks up a scenario by name in the reader's list, falling back to a new one.
 */
package scenarios;

import com.ralnevio.documentreader.api.DocumentReaderImpl;

import model.Scenario;

/**
 * The scenarios the core offers, as the initialization delivered them.
 */
public class ScenarioRegistry {
    /**
     * The offered scenario of that name; a name the core did not offer gets a scenario of that
     * name with the default capture settings.
     */
    public static Scenario find(String name) {
        if (DocumentReaderImpl.getInstance().imageList != null) {
            // Scans in order and returns the first Scenario whose name equals the given one; other
            // item types and unnamed scenarios are skipped, and a null name never matches.
            for (Object item : DocumentReaderImpl.getInstance().imageList) {
                if (item instanceof Scenario && ((Scenario) item).name != null && ((Scenario) item).name.equals(name)) {
                    return (Scenario) item;
                }
            }
        }
        // A fresh object each time, so changes to it are not kept for the next lookup.
        Scenario scenario = new Scenario();
        scenario.name = name;
        return scenario;
    }
}
