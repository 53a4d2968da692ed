// Stand-in for the Baidu map SDK's drawing style of a graphic (com.baidu.mapapi.map, served by no registry).
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Symbol {
    public Stroke a;
    /** 线宽 */
    public int b;
    public Color c;
    /** 是否填充 */
    public int d;

    public static class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public Bundle a(Bundle bundle) {
            bundle.putInt("red", red);
            bundle.putInt("green", green);
            bundle.putInt("blue", blue);
            bundle.putInt("alpha", alpha);
            return bundle;
        }
    }

    public static class Stroke {
        public int strokeWidth;
        public Color color;

        public Bundle a(Bundle bundle) {
            bundle.putInt("width", strokeWidth);
            if (color != null) {
                bundle.putBundle("color", color.a(new Bundle()));
            }
            return bundle;
        }
    }
}
