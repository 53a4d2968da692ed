/*
 * Turns curve data into a 340×220 line-chart bitmap and passes it to the middleware under a path
 * made from the client path and the stock code. receive() checks the price series, the time series
 * and the previous close, then merges the points into mPriceData. It derives a vertical range with
 * getMaxAndMinTagValue and draws the chart with saveToBitMap, which uses getPosY for each y.
 * mPriceData persists across calls, so real-time batches add to earlier points, while any other
 * batch clears them first. The request side comes from WNetWorkClient, which sends getPageId()
 * with the parameter text.
 */
package com.lorberia.request;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.Logger2;
import unnamed.StuffBaseStruct;

public class HxWFenshiGraphHandle extends WNetWorkClient {

    public static final String TAG = "HxWFenshiGraphHandle";
    /**
     * Maps time to price in insertion order; putting an existing time again updates its price but
     * keeps its place, so the drawing order follows the first arrival of each time.
     */
    public Map<Double, Double> mPriceData;

    /**
     * Shared by every instance: 4-pixel dashes with 2-pixel gaps, used for the middle grid line.
     */
    public static PathEffect PATHEFFECT = new DashPathEffect(new float[] { 4, 2, 4, 2 },
            1);

    public HxWFenshiGraphHandle(String nodeId, String path) {
        super(nodeId, path);
        mPriceData = new LinkedHashMap<Double, Double>();
    }

    @Override
    public int getPageId() {
        return 1229;
    }

    @Override
    public String getRequestTextPrefix() {
        // WNetWorkClient.getRequestText turns a null prefix into an empty string, so the request
        // text is the parameters alone.
        return null;
    }

    /**
     * The range ends sit the same distance from previousClose, taken from whichever of the highest
     * and lowest valid price lies farther away. Example: previousClose 10 with prices 10.5 and 9.8
     * gives maxDiff 0.5 and minDiff 0.2, so max stays 10.5 and min becomes 9.5. Never returns
     * null.
     */
    private MaxMinTagValue getMaxAndMinTagValue(Double[] prices, double previousClose) {
        MaxMinTagValue maxMinTagValue = new MaxMinTagValue();
        double max = 0;
        // These starting values double as the sentinel pair tested below to detect that no price
        // was valid.
        double min = Integer.MAX_VALUE;
        for (Double d : prices) {
            // Magnitudes are compared, so a negative price counts by its absolute value.
            if (Math.abs(d) > max && isDataValide(d)) {
                max = Math.abs(d);
            }
            if (Math.abs(d) < min && isDataValide(d)) {
                min = Math.abs(d);
            }
        }

        // No valid price: build a range around the previous close
        if (max == 0 && min == Integer.MAX_VALUE) {
            // Example: previousClose 10 gives span 1.1 and a range of 8.9 to 11.1; the added 0.1
            // keeps the span positive even when previousClose is 0, so getPosY still has a
            // non-empty range.
            double span = 0.1 * previousClose;
            span += 0.1;
            maxMinTagValue.maxValue = previousClose + span;
            maxMinTagValue.minValue = previousClose - span;
            maxMinTagValue.centerValue = previousClose;
            Logger2.info("AM_WEAR",
                    "HxWFenshiGraphHandle_getMaxAndMinTagValue():" + "max=" +
                            maxMinTagValue.maxValue +
                            ", min=" + maxMinTagValue.minValue +
                            ", center=" + maxMinTagValue.centerValue);
            return maxMinTagValue;
        }

        double maxDiff = max - previousClose;
        double minDiff = previousClose - min;
        maxDiff = Math.abs(maxDiff);
        minDiff = Math.abs(minDiff);

        // Keep the range symmetric around the previous close using the larger deviation
        double diff = maxDiff - minDiff;
        if (diff > 0) {
            maxMinTagValue.maxValue = max;
            maxMinTagValue.minValue = previousClose - maxDiff;
            // Math.abs turns a negative lower bound positive, e.g. previousClose 1 with max 3
            // gives -1 and then 1.
            maxMinTagValue.minValue = Math.abs(maxMinTagValue.minValue);
        } else if (diff < 0) {
            maxMinTagValue.maxValue = previousClose + minDiff;
            maxMinTagValue.minValue = min;
        } else {
            // Equal deviations with max equal to the previous close get a range around the previous
            // close, built the same way as when no price is valid.
            if (max > previousClose) {
                maxMinTagValue.maxValue = max;
                maxMinTagValue.minValue = previousClose - maxDiff;
                maxMinTagValue.minValue = Math.abs(maxMinTagValue.minValue);
            } else if (max < previousClose) {
                maxMinTagValue.maxValue = previousClose + maxDiff;
                maxMinTagValue.minValue = min;
            } else {
                double span = 0.1 * previousClose;
                span += 0.1;
                maxMinTagValue.maxValue = previousClose + span;
                maxMinTagValue.minValue = previousClose - span;
            }
        }

        maxMinTagValue.centerValue = previousClose;

        return maxMinTagValue;
    }

    // Integer.MIN_VALUE and -Integer.MAX_VALUE mark missing values
    private boolean isDataValide(double price) {
        // The int markers widen to double, so only exact matches count as missing.
        return price != Integer.MIN_VALUE && price != -Integer.MAX_VALUE;
    }

    // Maps a price to a y coordinate, clamped to [2, height - 4]; -1 if the range is empty
    private float getPosY(double price, double max, double min, int height) {
        double span = max - min;
        float posY = -1;
        int size = height - 4;
        if (span > 0) {
            // Example: max 10.5, min 9.5 and height 220 give size 216; price 10 maps to 108, while
            // price 10.5 maps to 0 and is raised to 2.
            posY = (float) ((max - price) / span * size);
            if (posY < 2) {
                posY = 2;
            } else if (posY > size) {
                posY = size;
            }
        }

        return posY;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        Logger2.info("AM_WEAR", "HxWFenshiGraphHandle_receive():fenshi data come");
        if (stuffBaseStruct instanceof StuffCurveStruct) {
            StuffCurveStruct struct = (StuffCurveStruct) stuffBaseStruct;
            // A batch that is not real-time replaces everything held so far; a real-time batch is
            // merged into it.
            if (!struct.isRealData()) {
                mPriceData.clear();
                Logger2.info("AM_WEAR", "HxWFenshiGraphHandle_receive():not realtime data");
            } else {
                Logger2.info("AM_WEAR", "HxWFenshiGraphHandle_receive():realtime data");
            }
            double[] prices = struct.getData(10);

            prices = (prices instanceof double[]) ? prices : null;
            if (prices == null || prices.length == 0) {
                Logger2.error("AM_WEAR", "HxWFenshiGraphHandle_receive():price is empty");
                return;
            }

            double[] times = struct.getData(1);
            times = (times instanceof double[]) ? times : null;
            if (times == null || times.length == 0) {
                Logger2.error("AM_WEAR", "HxWFenshiGraphHandle_receive():time is empty");
                return;
            }

            // previousClose stays 0 when the extra data is not a Double; only a Double that is 0
            // or a missing-value marker stops processing.
            Object o = struct.getExtData(6);
            double previousClose = 0;
            if (o instanceof Double) {
                previousClose = (Double) o;
                if (previousClose == 0
                        || previousClose == Integer.MIN_VALUE
                        || previousClose == -Integer.MAX_VALUE) {
                    Logger2.error("AM_WEAR",
                            "HxWFenshiGraphHandle_receive():previous close price is invalide");
                    return;
                }
            }

            // transforPriceData pairs the two arrays by index, so unequal lengths stop processing
            // before anything is merged.
            if (times.length != prices.length) {
                Logger2.error("AM_WEAR",
                        "HxWFenshiGraphHandle_receive():time len and price len is not equal, time len="
                                + times.length
                                + ", price len=" + prices.length);
                return;
            }

            Double[] priceDataes = transforPriceData(times, prices);
            // The range covers all accumulated points, not only this batch.
            MaxMinTagValue tagValue = getMaxAndMinTagValue(priceDataes, previousClose);
            if (tagValue != null) {
                Logger2.info("AM_WEAR", "HxWFenshiGraphHandle_fenshidata="
                        + Arrays.toString(priceDataes));
                Logger2.info("AM_WEAR", "HxWFenshiGraphHandle_receive():max value="
                        + tagValue.maxValue
                        + ", minvalue=" + tagValue.minValue
                        + ", new data len=" + prices.length
                        + ", all data len=" + priceDataes.length);
                Bitmap bitmap = saveToBitMap(tagValue, previousClose, priceDataes);
                // The key is the client path, a file separator and the stock code, e.g. path "a"
                // and code "X" give "a/X" where the separator is "/".
                MiddlewareProxy.syncBitmap(mPath.concat(File.separator)
                        .concat(getStockCode()), bitmap);
            } else {
                Logger2.error("AM_WEAR",
                        "HxWFenshiGraphHandle_receive():get MaxMin Tag failed");
            }
        }
    }

    private String getStockCode() {
        // Reads the stockcode entry of the parameters given through setRequestParam.
        return mParam.getValue("stockcode");
    }

    // Merges the new points into the accumulated time -> price map
    private Double[] transforPriceData(double[] times, double[] prices) {
        Double[] d = null;
        // Holding the map's lock makes the merge and the snapshot one step for any other code that
        // locks the same map; the array is filled while the lock is held.
        synchronized (this.mPriceData) {
            int len = prices.length;
            for (int i = 0; i < len; i++) {
                mPriceData.put(times[i], prices[i]);
            }

            d = new Double[mPriceData.size()];
            d = mPriceData.values().toArray(d);
        }
        return d;
    }

    private Bitmap saveToBitMap(MaxMinTagValue tagValue, double previousClose, Double[] priceDatas) {
        Resources resources = HexinApplication.getHxApplication().getResources();
        // Fixed bitmap size; the x step and the y scale below are derived from these values.
        final int width = 340;
        final int height = 220;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(resources.getColor(R.color.watch_curveline_color));

        // Gives 242 point slots across the width, a step of about 1.405, so index 241 lands near x
        // 338.6.
        float linex = (float) (width * 1.0 / 242);
        float posX = 0;
        int lineColor = resources.getColor(R.color.watch_curvegrid_color);
        double max = tagValue.maxValue;
        double min = tagValue.minValue;

        int len = priceDatas.length;
        // before starts at 0, and at i = 0 both x values are 0, so the first stroke is vertical at
        // the left edge, running from the y that 0 maps to.
        double before = 0;

        float posY0;
        float posY1;
        float lastPosX = posX;

        for (int i = 0; i < len; i++) {
            double val = priceDatas[i];
            // A missing value draws a flat step at the previous-close level. The next valid point
            // then starts from the previous-close level.
            if (!isDataValide(val)) {
                posY0 = getPosY(previousClose, max, min, height);
                posY1 = getPosY(previousClose, max, min, height);
            } else {
                posY0 = getPosY(before, max, min, height);
                posY1 = getPosY(val, max, min, height);
            }

            posX = i * linex;
            canvas.drawLine(lastPosX, posY0, posX, posY1, paint);
            // Carries the last drawn level forward so that each segment starts where the previous
            // one ended.
            before = isDataValide(val) ? val : previousClose;
            lastPosX = posX;
        }

        // Dashed middle line, then the border
        Path path = new Path();
        // Integer division: 220 / 2 gives y 110.
        float verticleLineY = height / 2;
        path.moveTo(0, verticleLineY);
        path.lineTo(width, verticleLineY);
        paint.setColor(lineColor);
        paint.setStyle(Style.STROKE);
        paint.setPathEffect(PATHEFFECT);
        canvas.drawPath(path, paint);

        // Clearing the dash effect makes the border solid; the grid color and stroke style set for
        // the middle line still apply.
        paint.setPathEffect(null);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, 0);
        paint.setStyle(Style.STROKE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its handle; centerValue is
     * always set to previousClose.
     */
    public class MaxMinTagValue {
        public double maxValue;
        public double minValue;
        public double centerValue;
    }
}
