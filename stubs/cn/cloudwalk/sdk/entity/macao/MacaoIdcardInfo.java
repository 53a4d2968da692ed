// Stand-in for the CloudWalk face SDK (cn.cloudwalk.sdk, served by no registry; a licensed native engine). The
// engine is not present in this build: what was read from a Macao ID card.
package cn.cloudwalk.sdk.entity.macao;

public class MacaoIdcardInfo {

    private final int result = -1;
    private byte[] faceJpgData;

    /** 0 when the card was read; the stand-in reads nothing. */
    public int getResult() {
        return result;
    }

    public void setFaceJpgData(byte[] faceJpgData) {
        this.faceJpgData = faceJpgData;
    }
}
