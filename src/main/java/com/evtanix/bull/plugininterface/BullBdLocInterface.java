/*
 * Callback-style location lookup: doLoc hands a Location to the listener's onReceiveLocation.
 */
package com.evtanix.bull.plugininterface;

/**
 * 定位功能
 */
public interface BullBdLocInterface {
	
	void doLoc(LocationListener l);
	
	interface LocationListener{
	    public void onReceiveLocation(Location l);
	}

    /**
     * Coordinates are held as strings, not numbers.
     */
    class Location{
        public String latitude;
        public String longitude;
        public String province;
        public String city;
        public String district;//区县
        public String addrDetail;//具体地址
    }
}
