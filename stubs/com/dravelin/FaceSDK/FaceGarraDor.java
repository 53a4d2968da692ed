// Stand-in for the liveness vendor's native liveness engine (JNI). The engine is not in this build: every call
// answers -1 (engine not available) and leaves the result arrays as given.
package com.dravelin.FaceSDK;

public class FaceGarraDor {
    public static final int NOT_AVAILABLE = -1;

    public static int init(int mode, int threshold, int[] param) {
        return NOT_AVAILABLE;
    }

    public static int uninit() {
        return NOT_AVAILABLE;
    }

    public static int THIDInitGarraDorChannel(int channel, int[] param) {
        return NOT_AVAILABLE;
    }

    public static int THIDUninitGarraDorChannel(int channel) {
        return NOT_AVAILABLE;
    }

    public static int THIDSetMethod(int channel, int[] methods, int count) {
        return NOT_AVAILABLE;
    }

    public static int process(byte[] frame, int[] result) {
        return NOT_AVAILABLE;
    }

    public static int jniGarraDorProcess(byte[] frame, int[] expInfo) {
        return NOT_AVAILABLE;
    }
}
