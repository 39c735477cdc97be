// Stand-in for the Play-services measurement event listener: told of each event the measurement
// service logs.
package measurementevents;

import android.os.Bundle;

public interface MeasurementEventListener {
    void onEvent(String origin, String name, Bundle params, long timestampMillis);
}
