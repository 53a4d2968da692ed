/*
 * Map view that builds the native layer stack and the built-in overlays, and converts between
 * screen pixels and geographic points. The constructor installs an OverlayListener. The
 * setOverlayListener override then adds the map, its, mappoi and itsevent layers, followed by the
 * compass, logo and popup. After that the constructor builds the projection and puts the
 * controller in default mode. The static getMapControl helpers give OverlayListener access to this
 * view's controller.
 */
package com.baidu.platform.comapi.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.AttributeSet;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.common.AuthManager;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.map.base.BaseMapView;
import com.baidu.platform.comapi.map.base.MapController;
import com.baidu.platform.comapi.map.base.OverlayList;
import com.baidu.platform.comjni.map.basemap.BaseMap;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlayMapView extends BaseMapView {
    public LabelOverlay compassOverlay;
    public int compassId;
    public int compassX;
    public int compassY;
    public LogoOverlay logoOverlay;
    public PopupOverlay popupOverlay;
    public MapProjection projection;

    /**
     * Projection backed by the controller's base map; each conversion parses a JSON string
     * returned by the native side.
     */
    public static class MapProjection implements Projection {
        public MapController mapControl = null;

        public MapProjection(MapController mapControl) {
            this.mapControl = mapControl;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            BaseMap mProxy = this.mapControl.getBaseMap();
            String ptStr = mProxy.screenToGeo(x, y);
            GeoPoint ptGeoPoint = new GeoPoint(0, 0);
            if (ptStr != null) {
                try {
                    JSONObject nJsonObject = new JSONObject(ptStr);
                    ptGeoPoint.setLongitudeE6(nJsonObject.getInt("geox"));
                    ptGeoPoint.setLatitudeE6(nJsonObject.getInt("geoy"));
                    return ptGeoPoint;
                } catch (JSONException nExp) {
                    nExp.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters / this.mapControl.getMetersPerPixel());
        }

        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (in == null) {
                return null;
            }
            if (out == null) {
                out = new Point(0, 0);
            }
            BaseMap mProxy = this.mapControl.getBaseMap();
            if (mProxy == null) {
                return out;
            }
            String ptStr = mProxy.geoToScreen(in.getLongitudeE6(), in.getLatitudeE6());
            if (ptStr != null) {
                try {
                    JSONObject nJsonObject = new JSONObject(ptStr);
                    out.x = nJsonObject.getInt("scrx");
                    out.y = nJsonObject.getInt("scry");
                } catch (JSONException nExp) {
                    nExp.printStackTrace();
                }
            }
            return out;
        }
    }

    public OverlayMapView(Context context) {
        this(context, null);
    }

    public OverlayMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the listener also creates the base layers and the built-in overlays, so they
        // exist when the constructor returns.
        setOverlayListener(new OverlayListener(this));
        this.projection = new MapProjection(this.mapController);
        this.mapController.setMode(MapController.Mode.DEFAULT);
    }

    /**
     * The seven getMapControl helpers all return the same controller field.
     */
    public static MapController getMapControl1(OverlayMapView mapView) {
        return mapView.mapController;
    }

    public static MapController getMapControl2(OverlayMapView mapView) {
        return mapView.mapController;
    }

    public static MapController getMapControl3(OverlayMapView mapView) {
        return mapView.mapController;
    }

    public static MapController getMapControl4(OverlayMapView mapView) {
        return mapView.mapController;
    }

    public static MapController getMapControl5(OverlayMapView mapView) {
        return mapView.mapController;
    }

    public static MapController getMapControl6(OverlayMapView mapView) {
        return mapView.mapController;
    }

    public static MapController getMapControl7(OverlayMapView mapView) {
        return mapView.mapController;
    }

    /**
     * Adds a clickable, visible native compass layer and wraps it in a type 20 LabelOverlay
     * registered with OverlayRegistry. If addLayer returns 0, no overlay is made, but the position
     * is still stored. The position is 36 by 40 scaled by AuthManager.density, so density 2.0
     * gives (72, 80).
     */
    private void initCompass() {
        BaseMap mpr = this.mapController.getBaseMap();
        int compassId = mpr.addLayer(0, 0, "compass");
        if (compassId != 0) {
            this.compassId = compassId;
            mpr.setLayerClickable(compassId, true);
            mpr.showLayer(compassId, true);
            this.compassOverlay = new LabelOverlay(20);
            this.compassOverlay.bind(compassId, getController());
            OverlayRegistry.register(this.compassOverlay);
        }
        float d = AuthManager.density;
        this.compassX = (int) (d * 36.0f);
        this.compassY = (int) (40.0f * d);
        setCompassPosition(this.compassX, this.compassY);
    }

    /**
     * Decodes the logo asset, adds a LogoOverlay to the overlay list with the bitmap as its item,
     * and updates its layer. Any exception, such as a missing asset, is printed and swallowed.
     */
    private void addLogo() {
        try {
            // High-density screens get the larger logo.
            InputStream stream = this.context.getAssets().open(AuthManager.getDensityDpi() >= 180 ? "logo_h.png" : "logo_l.png");
            if (stream == null) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            LogoItem logoData = new LogoItem();
            logoData.setBitmap(bitmap);
            this.logoOverlay = new LogoOverlay(this);
            getOverlays().add(this.logoOverlay);
            this.logoOverlay.addItem(logoData);
            this.mapController.getBaseMap().updateLayer(this.logoOverlay.mLayerID);
            bitmap.recycle();
        } catch (Exception nExp) {
            nExp.printStackTrace();
        }
    }

    /**
     * Reads the popup's layer id after the overlay joins the list, and stores it on the controller
     * as popupLayerId.
     */
    private void addPopupOverlay() {
        this.popupOverlay = new PopupOverlay(this);
        getOverlays().add(this.popupOverlay);
        this.mapController.popupLayerId = this.popupOverlay.mLayerID;
    }

    @Override
    public void setOverlayListener(OverlayList.OnChangeListener listener) {
        super.setOverlayListener(listener);
        if (this.mapController.addLayer("map") == 0) {
            throw new RuntimeException("add base map layer failed");
        }
        if (this.mapController.addLayer("its") == 0) {
            throw new RuntimeException("add its layer failed");
        }
        if (this.mapController.addLayer("mappoi") == 0) {
            throw new RuntimeException("add poimark layer failed");
        }
        if (this.mapController.addLayer("itsevent") == 0) {
            throw new RuntimeException("add itsevent layer failed");
        }
        initCompass();
        addLogo();
        addPopupOverlay();
    }

    /**
     * Stores the position and hands it to the compass overlay as a one-entry JSON dataset in its
     * name; (72, 80) gives {"dataset":[{"x":72,"y":80,"hidetime":1000}]}. Without a compass
     * overlay, only the fields change.
     */
    public void setCompassPosition(int x, int y) {
        this.compassX = x;
        this.compassY = y;
        String jsonData = String.format("{\"dataset\":[{\"x\":%d,\"y\":%d,\"hidetime\":1000}]}", Integer.valueOf(this.compassX), Integer.valueOf(this.compassY));
        if (this.compassOverlay != null) {
            this.compassOverlay.setName(jsonData);
            this.compassOverlay.removeLayer();
        }
    }

    @Override
    public Projection getProjection() {
        return this.projection;
    }
}
