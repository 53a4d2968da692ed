// Stand-in for the vendor engine class com.weldera.ito.record.jni.ITOFaceLivingImg (native/device engine not available); it lets the code run.
package com.weldera.ito.record.jni;

public class ITOFaceLivingImg {
    public Object livingImageData;
    public Object livingImageH;
    public Object livingImageW;
    public Object pointX;
    public Object pointY;
}
