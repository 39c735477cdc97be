/*
 * Adds buttons described in JSON to two ConstraintLayout panels. Each button is chained after the
 * one before it and centred vertically in its panel. All buttons share one click listener, which
 * can tell them apart by their tags.
 */
package com.ralnevio.common.customization;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the overlay's own buttons from JSON: {"top": [...], "bottom": [...]}, each button
 * {"text": "...", "tag": 1001}. The buttons of a panel stand side by side across it; the tag
 * (1001 to 1006) lets a button act as one of the built-in ones.
 */
public class CustomButtonsBuilder {
    public static void build(ConstraintLayout top, ConstraintLayout bottom, JSONObject json,
                             View.OnClickListener listener) {
        // optJSONArray returns null for a missing or non-array key, so that panel gets no buttons.
        addButtons(top, json.optJSONArray("top"), listener);
        addButtons(bottom, json.optJSONArray("bottom"), listener);
    }

    private static void addButtons(ConstraintLayout panel, JSONArray buttons, View.OnClickListener listener) {
        if (buttons == null) {
            return;
        }
        // PARENT_ID means no button has been placed yet, so the first button is anchored to the
        // panel's start edge.
        int previousId = ConstraintLayout.LayoutParams.PARENT_ID;
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject item = buttons.optJSONObject(i);
            if (item == null) {
                // Entries that are not objects are skipped without breaking the chain: the next
                // button attaches to the last one placed.
                continue;
            }
            Button button = new Button(panel.getContext());
            // The generated id is needed because the next button constrains its start to this one.
            button.setId(View.generateViewId());
            button.setText(item.optString("text"));
            // A button without "tag" keeps a null tag; a non-numeric tag becomes 0 through optInt.
            if (item.has("tag")) {
                button.setTag(item.optInt("tag"));
            }
            button.setOnClickListener(listener);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            if (previousId == ConstraintLayout.LayoutParams.PARENT_ID) {
                params.startToStart = previousId;
            } else {
                params.startToEnd = previousId;
            }
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            panel.addView(button, params);
            previousId = button.getId();
        }
    }
}
