// Stand-in for the Google Maps add-on library (com.google.android.maps; a library of the device, served by no
// registry). The map service is not reached from this build: an activity that holds a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the activity shows route information (the map service's terms ask apps to say so). */
    protected abstract boolean isRouteDisplayed();
}
