// Stand-in for the vendor engine class com.dravelin.facedetectv1small.GarraDor (native/device engine not available); it lets the code run.
package com.dravelin.facedetectv1small;

public class GarraDor {
    public static Object LiveResult;
    public static Object Method;

    public static class LiveResult {
        public Object ordinal() {
            return null;
        }
    }

    public static class Method {
        public Object ordinal() {
            return null;
        }
    }
}
