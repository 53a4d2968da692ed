// Stand-in for the CloudWalk face SDK (cn.cloudwalk.sdk, served by no registry; a licensed native engine). The
// engine is not present in this build: the result of looking for a Macao ID card in a frame.
package cn.cloudwalk.sdk.entity.macao;

import android.graphics.Rect;

public class MacaoCaptureInfo {

    private final int result;
    private float score;
    private final Rect rect = new Rect();
    private byte[] data;
    private int width;
    private int height;

    public MacaoCaptureInfo(int result) {
        this.result = result;
    }

    /** 0 when a card was found. */
    public int getResult() {
        return result;
    }

    public float getScore() {
        return score;
    }

    public Rect getRect() {
        return rect;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
