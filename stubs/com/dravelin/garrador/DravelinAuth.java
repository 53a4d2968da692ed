// Stand-in for the vendor engine class com.dravelin.garrador.DravelinAuth (native/device engine not available); it lets the code run.
package com.dravelin.garrador;

public class DravelinAuth {
    public static Object CheckLic(@46 p0, Object p1) {
        return null;
    }
    public static Object CheckLic(Object p0, Object p1) {
        return null;
    }
}
