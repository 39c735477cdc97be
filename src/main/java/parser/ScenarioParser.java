/*
 * Turns one scenario JSON text into a Scenario, or into null. Only "name" is required; every other
 * key falls back to false, 0.0 or 0 when missing. Any parse failure is caught and also gives null.
 */
package parser;

import org.json.JSONObject;

import model.Scenario;

/**
 * Reads one scenario of the core's initialization answer:
 * {"name", "usesResultMode", "useDocumentFrame", "frameWidth", "frameHeight", "analyzeFrames",
 * "singlePage", "uvTorch", "hintMode", "orientation"}.
 */
public class ScenarioParser {
    /**
     * Null for text that is not a JSON object with a name.
     */
    public static Scenario parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // A valid object without a name is rejected here, so callers can rely on Scenario.name
            // being set.
            if (!json.has("name")) {
                return null;
            }
            Scenario scenario = new Scenario();
            scenario.name = json.getString("name");
            scenario.usesResultMode = json.optBoolean("usesResultMode");
            scenario.useDocumentFrame = json.optBoolean("useDocumentFrame");
            scenario.frameWidth = json.optDouble("frameWidth", 0);
            scenario.frameHeight = json.optDouble("frameHeight", 0);
            scenario.analyzeFrames = json.optBoolean("analyzeFrames");
            scenario.singlePage = json.optBoolean("singlePage");
            scenario.uvTorch = json.optBoolean("uvTorch");
            scenario.hintMode = json.optBoolean("hintMode");
            // A missing orientation gives 0, which the Scenario field treats as following the
            // device.
            scenario.orientation = json.optInt("orientation");
            return scenario;
        } catch (Exception e) {
            return null;
        }
    }
}
