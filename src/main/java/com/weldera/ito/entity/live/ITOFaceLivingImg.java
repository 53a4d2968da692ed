package com.weldera.ito.entity.live;

public class ITOFaceLivingImg {
    public ITOFaceLivingImg(com.weldera.struct.ITOLivingImageFrame p0) {
    }
    public Object getClipFaceData(int p0) {
        return null;
    }
    public Object getJpgData(int p0) {
        return null;
    }
    public Object getKeyPointStr() {
        return null;
    }
}
