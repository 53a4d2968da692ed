// Stand-in for the CloudWalk face SDK (cn.cloudwalk.sdk, served by no registry; a licensed native engine). The
// engine is not present in this build: what was read from a Macao ID card.
package cn.cloudwalk.sdk.entity.macao;

public class MacaoIdcardInfo {

    private byte[] faceJpgData;

    public void setFaceJpgData(byte[] faceJpgData) {
        this.faceJpgData = faceJpgData;
    }
}
