/*
 * Location API contract. getLastLocation returns a Location for a client. Updates are requested
 * with a LocationUpdateRequest and delivered to a LocationChangeListener, optionally on a given
 * Looper, or to a PendingIntent. Updates are removed by passing the same listener or
 * PendingIntent. Each request or removal returns a PendingResult of Status. Two string constants
 * are also declared.
 */
package unnamed;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Looper;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.Status;

public interface TorsazoLocationApi {
    String LOCATION_ACTION = "com.google.android.location.LOCATION";
    String MOCK_LOCATION_KEY = "mockLocation";

    Location getLastLocation(TorsazoApiClient apiClient);

    PendingResult<Status> removeLocationUpdates(TorsazoApiClient apiClient, LocationChangeListener listener);

    PendingResult<Status> removeLocationUpdates(TorsazoApiClient apiClient, PendingIntent pendingIntent);

    PendingResult<Status> requestLocationUpdates(TorsazoApiClient apiClient, LocationUpdateRequest request, LocationChangeListener listener);

    PendingResult<Status> requestLocationUpdates(TorsazoApiClient apiClient, LocationUpdateRequest request, LocationChangeListener listener, Looper looper);

    PendingResult<Status> requestLocationUpdates(TorsazoApiClient apiClient, LocationUpdateRequest request, PendingIntent pendingIntent);
}
