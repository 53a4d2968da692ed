// Stand-in for the Google Maps add-on library (com.google.android.maps; a library of the device, served by no
// registry). The map service is not reached from this build: something drawn over the map.
package com.google.android.maps;

public abstract class Overlay {
}
