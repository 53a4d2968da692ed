/*
 * Wraps a Geometry and Symbol pair in one of five nested graphic classes, chosen by the geometry's
 * kind, and forwards Bundle serialization to it. The nested classes form a chain rooted at
 * BaseGraphic. Each a(Bundle) calls its parent first and then adds its own keys, so a circle's
 * bundle holds color and type, then radius, then width, fill and stroke. Each constructor sets
 * type after calling super, so the most derived class's kind is the one written out.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.base.n;

import java.util.List;

public class Graphic extends n {
    /**
     * The kind-specific object that a, b and getID forward to; only the constructor sets it.
     */
    public BaseGraphic graphic;
    public Geometry geometry;
    public Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        if (geometry != null && symbol != null) {
            this.geometry = geometry;
            this.symbol = symbol;
            // Only the five listed kinds build a graphic. There is no default branch, so any other
            // value leaves graphic null, and a later a, b or getID call then throws
            // NullPointerException.
            switch(geometry.a) {
                case dot:
                    // Dot and circle use only the first element of geometry.b as their position,
                    // so it must hold at least one point.
                    this.graphic = new DotGraphic(symbol.c, geometry.c, geometry.b.get(0));
                    break;
                case circle:
                    this.graphic = new CircleGraphic(symbol.c, geometry.c, symbol.b, symbol.d, symbol.a, geometry.b.get(0));
                    break;
                case polyline:
                    this.graphic = new PolylineGraphic(symbol.c, symbol.b, geometry.b);
                    break;
                case polygon:
                    // There is no width argument here; PolygonGraphic passes 0 as the width to
                    // PolylineGraphic.
                    this.graphic = new PolygonGraphic(symbol.c, geometry.b, symbol.a);
                    break;
                case arc:
                    this.graphic = new ArcGraphic(symbol.c, symbol.b, geometry.b);
            }

        } else {
            throw new IllegalArgumentException("geometry and symbol can not be null");
        }
    }

    @Override
    public Bundle a(Bundle bundle) {
        return this.graphic.a(bundle);
    }

    @Override
    public Bundle b(Bundle bundle) {
        return this.graphic.b(bundle);
    }

    public Geometry getGeometry() {
        return this.geometry;
    }

    /**
     * Parses the wrapped graphic's i as a decimal long; a null or non-numeric value throws
     * NumberFormatException.
     */
    public long getID() {
        return Long.parseLong(this.graphic.i);
    }

    public Symbol getSymbol() {
        return this.symbol;
    }

    public static class ArcGraphic extends PolylineGraphic {
        public ArcGraphic(Symbol.Color color, int width, List<GeoPoint> points) {
            super(color, width, points);
            // Overwrites the polyline kind set by the super constructor. An arc therefore writes
            // the same width and coordinate arrays as a polyline, but with the arc ordinal.
            this.type = Geometry.a_2.arc;
        }
    }

    public static class CircleGraphic extends DotGraphic {
        public int width;
        public int fill;
        public Symbol.Stroke stroke;

        public CircleGraphic(Symbol.Color color, int radius, int width, int fill, Symbol.Stroke stroke, GeoPoint center) {
            super(color, radius, center);
            this.type = Geometry.a_2.circle;
            this.width = width;
            this.fill = fill;
            this.stroke = stroke;
        }

        @Override
        public Bundle a(Bundle bundle) {
            // Runs DotGraphic's serialization first, so the bundle holds radius as well as width
            // and fill.
            super.a(bundle);
            bundle.putInt("width", this.width);
            bundle.putInt("fill", this.fill);
            Bundle strokeBundle = new Bundle();
            // has_stroke tells the reader whether to look for the stroke key: 0 means it is
            // absent, and 1 means it holds the nested stroke bundle.
            if (this.stroke == null) {
                bundle.putInt("has_stroke", 0);
            } else {
                bundle.putInt("has_stroke", 1);
                bundle.putBundle("stroke", this.stroke.a(strokeBundle));
            }

            return bundle;
        }
    }

    public static class DotGraphic extends BaseGraphic {
        public int radius;

        public DotGraphic(Symbol.Color color, int radius, GeoPoint point) {
            super(color, point);
            this.type = Geometry.a_2.dot;
            this.radius = radius;
        }

        @Override
        public Bundle a(Bundle bundle) {
            super.a(bundle);
            bundle.putInt("radius", this.radius);
            return bundle;
        }
    }

    public static class PolygonGraphic extends PolylineGraphic {
        public Symbol.Stroke stroke;

        public PolygonGraphic(Symbol.Color color, List<GeoPoint> points, Symbol.Stroke stroke) {
            super(color, 0, points);
            this.type = Geometry.a_2.polygon;
            this.stroke = stroke;
        }

        @Override
        public Bundle a(Bundle bundle) {
            super.a(bundle);
            Bundle strokeBundle = new Bundle();
            if (this.stroke == null) {
                bundle.putInt("has_stroke", 0);
            } else {
                bundle.putInt("has_stroke", 1);
                bundle.putBundle("stroke", this.stroke.a(strokeBundle));
            }

            return bundle;
        }
    }

    public static class PolylineGraphic extends BaseGraphic {
        public int width;
        public List<GeoPoint> points;

        public PolylineGraphic(Symbol.Color color, int width, List<GeoPoint> points) {
            // points.get(0) gives the base position, so an empty list throws
            // IndexOutOfBoundsException. The list is kept as given and read again on each
            // serialization.
            super(color, points.get(0));
            this.type = Geometry.a_2.polyline;
            this.width = width;
            this.points = points;
        }

        @Override
        public Bundle a(Bundle bundle) {
            super.a(bundle);
            bundle.putInt("width", this.width);
            int size = this.points.size();
            // Parallel arrays, so xs[i] and ys[i] are the longitude and latitude in millionths of
            // a degree of the same point; three points give two arrays of length three.
            int[] xs = new int[size];
            int[] ys = new int[size];

            for(int i = 0; i < size; ++i) {
                // each point is converted before its coordinates are written out
                GeoPoint point = com.baidu.mapapi.utils.c_2.b(this.points.get(i));
                xs[i] = point.getLongitudeE6();
                ys[i] = point.getLatitudeE6();
            }

            bundle.putIntArray("x_array", xs);
            bundle.putIntArray("y_array", ys);
            return bundle;
        }
    }

    public static class BaseGraphic extends n {
        public Geometry.a_2 type;
        public Symbol.Color color;

        public BaseGraphic(Symbol.Color color, GeoPoint point) {
            this.h = a_2.graphic;
            this.color = color;
            this.g = point;
        }

        @Override
        public Bundle a(Bundle bundle) {
            super.a(bundle);
            Bundle colorBundle = new Bundle();
            // The parent's keys are already in the bundle when this throws, so the caller's bundle
            // may be left partly filled.
            if (this.color == null) {
                throw new IllegalStateException("you must provide the color info for the graphic");
            } else {
                bundle.putBundle("color", this.color.a(colorBundle));
                // Both keys get the same ordinal, so a polyline writes one equal value under
                // graphic_type and sub_type.
                bundle.putInt("graphic_type", this.type.ordinal());
                bundle.putInt("sub_type", this.type.ordinal());
                return bundle;
            }
        }

        @Override
        public Bundle b(Bundle bundle) {
            return super.b(bundle);
        }
    }
}
