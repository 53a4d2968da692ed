// Stand-in for the vendor engine class com.dravelin.facedetectv1small.IllumineDetect (native/device engine not available); it lets the code run.
package com.dravelin.facedetectv1small;

public class IllumineDetect {
    public void release() {
    }
}
