// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: a layer of markers, kept in order; with no map drawn they are not shown, so never tapped.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
    }

    public void addItem(Item item) {
        mItems.add(item);
    }

    public Item getItem(int index) {
        return mItems.get(index);
    }

    /** A marker was tapped; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** The map was tapped at {@code point}; true when handled. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
