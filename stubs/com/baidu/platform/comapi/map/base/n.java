// Stand-in for the Baidu map SDK's map element base (served by no registry): an element with an id, a kind and an anchor point that
// writes itself into a Bundle for the map engine.
package com.baidu.platform.comapi.map.base;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class n {
    /** 元素种类 */
    public enum a_2 {
        graphic
    }

    /** 引擎给的 id */
    public String i;
    public a_2 h;
    public GeoPoint g;

    /** Writes the element for adding or updating it. */
    public Bundle a(Bundle bundle) {
        bundle.putString("id", i);
        bundle.putInt("type", h == null ? -1 : h.ordinal());
        if (g != null) {
            bundle.putInt("location_x", g.getLongitudeE6());
            bundle.putInt("location_y", g.getLatitudeE6());
        }
        return bundle;
    }

    /** Writes the element for removing it. */
    public Bundle b(Bundle bundle) {
        bundle.putString("id", i);
        return bundle;
    }
}
