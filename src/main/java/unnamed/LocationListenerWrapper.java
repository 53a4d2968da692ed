/*
 * Adapts a LocationChangeListener to the Play services LocationListener, logging each update
 * before forwarding it unchanged.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public class LocationListenerWrapper implements LocationListener {

    public LocationChangeListener listener;

    public LocationListenerWrapper(LocationChangeListener locationChangeListener) {
        this.listener = locationChangeListener;
    }

    public void onLocationChanged(Location location) {
        com.torsazo.log.Logger.log("TorsazoApiManager", "LocationListenerWrapper#onLocationChanged()");
        this.listener.onLocationChanged(location);
    }

    /**
     * Equality and hashCode follow the wrapped listener, so two wrappers around the same listener
     * count as one in hash-based collections; a null listener throws here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocationListenerWrapper) {
            return this.listener.equals(((LocationListenerWrapper) obj).listener);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.listener.hashCode();
    }
}
