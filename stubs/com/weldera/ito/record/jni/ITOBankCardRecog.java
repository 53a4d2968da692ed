// Stand-in for the vendor engine class com.weldera.ito.record.jni.ITOBankCardRecog (native/device engine not available); it lets the code run.
package com.weldera.ito.record.jni;

public class ITOBankCardRecog {
    public Object alignCardImage;
    public Object cardFrontVersion;
    public static ITOBankCardRecog sInstance;
    public int createCardHandle(android.content.Context p0, String p1) {
        return 0;
    }
    public int destroyBankCardRecog(int p0) {
        return 0;
    }
    public int detectCardEdges(int p0, byte[] p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, com.weldera.ito.record.jni.ITOBankCardInfo p9, int p10) {
        return 0;
    }
    public android.util.Pair<Float,byte[]> getAlignCardImage() {
        return null;
    }
    public int getAlignImageHeight(int p0) {
        return 0;
    }
    public int getAlignImageWidth(int p0) {
        return 0;
    }
    public String getCardFrontVersion() {
        return null;
    }
    public static synchronized ITOBankCardRecog getInstance() {
        if (sInstance == null) {
            sInstance = new ITOBankCardRecog();
        }
        return sInstance;
    }
}
