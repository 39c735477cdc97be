/*
 * A single-method interface, so a lambda can supply the stream for each activity.
 */
package windowinfo;

import android.app.Activity;

import streams.ValueStream;

/**
 * The window-layout information of an activity, as a stream.
 */
public interface WindowInfoSource {
    ValueStream observe(Activity activity);
}
