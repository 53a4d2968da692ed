// Stand-in for the liveness vendor's native illumination check. The engine is not in this build; it holds nothing.
package com.dravelin.facedetectv1small;

public class IllumineDetect {
    public void release() {
    }
}
