/*
 * Checks the message and name lookups against Robolectric's resources. Every code from 0 to 680
 * resolves, and sample codes map to the asserted strings. Unknown codes or a null context fall
 * back to the code as text, an empty string or null, depending on the lookup.
 */
package app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookupsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mapsCodesToStringsAndNames() {
        // Every case's string resource exists (a missing one would throw).
        for (int code = 0; code <= 680; code++) {
            MessageLookup.getMessage(context, code);
            DocumentStrings.getLocalizedString(context, code);
        }
        // Different codes may share a string: 261 and 666 give the same one, as do MessageLookup
        // 50 and DocumentStrings 250.
        assertEquals("R9", MessageLookup.getMessage(context, 0));
        assertEquals("ph", MessageLookup.getMessage(context, 261));
        assertEquals("ph", MessageLookup.getMessage(context, 666));
        assertEquals("Ed", MessageLookup.getMessage(context, 50));
        assertEquals("Ed", DocumentStrings.getLocalizedString(context, 250));
        assertEquals("Ke", DocumentStrings.getLocalizedString(context, 201));
        assertEquals("Ch", DocumentStrings.getLocalizedString(context, 309));
        assertEquals("Bulgarian", LanguageNames.getLanguageName(context, 1026));
        assertEquals("glaresCheck", CheckNames.getCheckName(0));
        assertEquals("bct_QRCODE", BarcodeTypeNames.getBarcodeTypeName(14));
    }

    @Test
    public void unknownCodesAndANullContext() {
        // MessageLookup gives an unknown code back as decimal text, -1 included, while a null
        // context gives an empty string.
        assertEquals("201", MessageLookup.getMessage(context, 201));
        assertEquals("-1", MessageLookup.getMessage(context, -1));
        assertEquals("", MessageLookup.getMessage(null, 0));
        assertEquals("", DocumentStrings.getLocalizedString(context, 208));
        assertEquals("", DocumentStrings.getLocalizedString(null, 250));
        assertEquals("", LanguageNames.getLanguageName(context, 1070));
        // CheckNames alone returns null for an unknown value; the other lookups return an empty
        // string.
        assertNull(CheckNames.getCheckName(9));
        assertEquals("", BarcodeTypeNames.getBarcodeTypeName(20));
    }
}
