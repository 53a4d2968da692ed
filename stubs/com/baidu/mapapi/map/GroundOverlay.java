// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, served by no registry): an overlay kind the overlay listener tells apart.
package com.baidu.mapapi.map;

public class GroundOverlay extends Overlay {
}
