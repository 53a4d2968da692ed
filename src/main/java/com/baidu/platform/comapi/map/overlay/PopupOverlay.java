/*
 * Shows at most one popup on the map, built from one to three bitmaps merged left to right and
 * anchored at a geographic point. showPopupBitmaps checks its input and clears any current popup.
 * It then stores the merged bitmap and each part's width in a PopupItem, adds that item to the
 * layer and refreshes the layer. clearPopup removes the item and refreshes the layer again.
 */
package com.baidu.platform.comapi.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.base.ItemizedLayerOverlay;

public class PopupOverlay extends ItemizedLayerOverlay {
    public PopupItem popupData;

    public PopupOverlay(OverlayMapView mapView) {
        super(mapView);
        this.mType = 21;
        this.layerName = "popup";
    }

    // Places the bitmaps side by side in one bitmap as tall as the tallest of them.
    private Bitmap mergeBitmaps(Bitmap[] views) {
        // The array must not be empty. For example, widths 20, 100 and 20 with heights 30, 40 and
        // 30 give a 140 by 40 bitmap, with the parts drawn at x 0, 20 and 120.
        int totalWidth = 0;
        for (int i = 0; i < views.length; i++) {
            totalWidth += views[i].getWidth();
        }
        int maxHeight = views[0].getHeight();
        for (int i2 = 1; i2 < views.length; i2++) {
            if (maxHeight < views[i2].getHeight()) {
                maxHeight = views[i2].getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int current = 0;
        for (int i3 = 0; i3 < views.length; i3++) {
            if (i3 > 0) {
                current += views[i3 - 1].getWidth();
            }
            canvas.drawBitmap(views[i3], current, 0.0f, null);
        }
        canvas.save(31);
        canvas.restore();
        return bitmap;
    }

    public void showPopup(Bitmap bitmap, GeoPoint position, int yOffset) {
        // A single bitmap becomes the left part, and the middle and right widths stay zero.
        showPopupBitmaps(new Bitmap[]{bitmap}, position, yOffset);
    }

    public void showPopupBitmaps(Bitmap[] bitmaps, GeoPoint position, int yOffset) {
        // Returns without change for a null position, a null or empty array, more than three
        // bitmaps, or a negative offset; the current popup stays shown.
        if (position == null || bitmaps == null || bitmaps.length == 0 || bitmaps.length > 3 || yOffset < 0) {
            return;
        }
        for (Bitmap bmp : bitmaps) {
            // One null bitmap rejects the whole call before anything is cleared.
            if (bmp == null) {
                return;
            }
        }
        if (this.popupData != null) {
            clearPopup();
        }
        this.popupData = new PopupItem();
        this.popupData.geoPoint = position;
        this.popupData.setBitmap(mergeBitmaps(bitmaps));
        this.popupData.offset = yOffset;
        this.popupData.count = bitmaps.length;
        // Unused parts get zero width, so two bitmaps of widths 30 and 80 give left 30, middle 80
        // and right 0.
        switch (bitmaps.length) {
            case 1:
                this.popupData.leftWidth = bitmaps[0].getWidth();
                this.popupData.middleWidth = 0;
                this.popupData.rightWidth = 0;
                break;
            case 2:
                this.popupData.leftWidth = bitmaps[0].getWidth();
                this.popupData.middleWidth = bitmaps[1].getWidth();
                this.popupData.rightWidth = 0;
                break;
            case 3:
                this.popupData.leftWidth = bitmaps[0].getWidth();
                this.popupData.middleWidth = bitmaps[1].getWidth();
                this.popupData.rightWidth = bitmaps[2].getWidth();
                break;
        }
        super.addItem(this.popupData);
        this.mapView.refreshLayer(this.mLayerID);
    }

    /**
     * Does nothing when no popup is shown. Setting popupData to null after removal makes a second
     * call do nothing.
     */
    public void clearPopup() {
        if (this.popupData != null) {
            super.removeItem(this.popupData);
            this.mapView.refreshLayer(this.mLayerID);
            this.popupData = null;
        }
    }
}
