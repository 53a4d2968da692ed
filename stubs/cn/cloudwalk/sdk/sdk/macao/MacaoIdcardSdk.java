// Stand-in for the CloudWalk face SDK (cn.cloudwalk.sdk, served by no registry; a licensed native engine). The
// engine is not present in this build: the card reader cannot start (cwInit false), and no card is ever found.
package cn.cloudwalk.sdk.sdk.macao;

import android.content.Context;

import cn.cloudwalk.sdk.entity.macao.MacaoCaptureInfo;
import cn.cloudwalk.sdk.entity.macao.MacaoIdcardInfo;

public class MacaoIdcardSdk {

    /** The result code of a frame in which no card was found. */
    private static final int RESULT_NO_CARD = -1;

    public boolean cwInit(Context context, String licence) {
        return false;
    }

    public MacaoCaptureInfo detectMacaoIdcard(byte[] data, int width, int height, int format, int cardType,
            float threshRegion) {
        return new MacaoCaptureInfo(RESULT_NO_CARD);
    }

    public MacaoIdcardInfo recogMacaoIdcard(MacaoCaptureInfo captureInfo) {
        return new MacaoIdcardInfo();
    }

    public void cwRelease() {
    }
}
