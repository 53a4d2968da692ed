// Stand-in for the vendor engine class com.dravelin.matching.UvcInputAPI (native/device engine not available); it lets the code run.
package com.dravelin.matching;

public class UvcInputAPI {
    public static Object UVCYuvSPMirror(int p0, int p1, byte[] p2, int p3, int p4) {
        return null;
    }
}
