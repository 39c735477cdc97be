/*
 * Resolves a numeric message code to the text of a string resource read through the given context,
 * so the text follows that context's resource configuration. Code 250 is tested first. Three
 * nested switches then cover 201 to 207, 209 to 212 and 300 to 309, and each switch falls to the
 * next when no case matches.
 */
package app.messages;

import android.content.Context;
import android.content.res.Resources;

import com.ralnevio.documentreader.api.R;

public abstract class DocumentStrings {
    public static String getLocalizedString(Context context, int code) {
        // A null context returns an empty string before any resource access.
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        // Checked before the switches; it overlaps none of their cases, so its position does not
        // change any result.
        if (code == 250) {
            // Resources.getString throws Resources.NotFoundException if the id has no resource in
            // the context's resources.
            return resources.getString(R.string.Ed);
        }
        switch (code) {
            case 201:
                return resources.getString(R.string.Ke);
            case 202:
                return resources.getString(R.string.Ra);
            case 203:
                return resources.getString(R.string.ta);
            case 204:
                return resources.getString(R.string.Wf);
            case 205:
                return resources.getString(R.string.y4);
            case 206:
                return resources.getString(R.string.bf);
            case 207:
                return resources.getString(R.string.Na);
            default:
                // Reached for any code outside 201 to 207, including 208, which no case covers.
                switch (code) {
                    case 209:
                        return resources.getString(R.string.d5);
                    case 210:
                        return resources.getString(R.string.hb);
                    case 211:
                        return resources.getString(R.string.fg);
                    case 212:
                        return resources.getString(R.string.Qe);
                    default:
                        // Reached only for codes outside both 201 to 207 and 209 to 212.
                        switch (code) {
                            case 300:
                                return resources.getString(R.string.Ah);
                            case 301:
                                return resources.getString(R.string.wh);
                            case 302:
                                return resources.getString(R.string.yh);
                            case 303:
                                return resources.getString(R.string.zh);
                            case 304:
                                return resources.getString(R.string.xh);
                            case 305:
                                return resources.getString(R.string.Fh);
                            case 306:
                                return resources.getString(R.string.Bh);
                            case 307:
                                return resources.getString(R.string.Dh);
                            case 308:
                                return resources.getString(R.string.Eh);
                            case 309:
                                return resources.getString(R.string.Ch);
                            // Returns an empty string rather than null for any unmatched code; for
                            // example, 208, 251 and 310 all end here.
                            default:
                                return "";
                        }
                }
        }
    }
}
