// Stand-in for the CloudWalk face SDK (cn.cloudwalk.sdk, served by no registry; a licensed native engine). The
// engine is not present in this build: no beauty filter can be created (handle 0), so frames are not filtered.
package cn.cloudwalk.sdk.sdk.beauty;

import cn.cloudwalk.sdk.entity.beauty.BeautyInputImage;
import cn.cloudwalk.sdk.entity.beauty.BeautyOutputImage;

public class BeautySdk {

    /** A filter for the licence; 0 when none could be created. */
    public long createFaceBeauty(String licence, String modelPath, String paramPath, String reserved) {
        return 0L;
    }

    public int setFaceBeautyParam(long handle, String name, float value) {
        return -1;
    }

    /** The filtered frame; null, as there is no filter. */
    public BeautyOutputImage doFaceBeautyFrame(long handle, BeautyInputImage input, int ops) {
        return null;
    }

    public int destroyFaceBeauty(long handle) {
        return 0;
    }
}
