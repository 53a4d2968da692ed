// Stand-in for the liveness vendor's native frame API (rotation and mirroring of camera YUV frames, UVC
// cameras). The native library is not in this build: the frame is left as it is and -1 is answered.
package com.dravelin.matching;

public class UvcInputAPI {
    public static final int NOT_AVAILABLE = -1;

    public static int UVCYuvSPMirror(int width, int height, byte[] frame, int rotation, int mirror) {
        return NOT_AVAILABLE;
    }
}
