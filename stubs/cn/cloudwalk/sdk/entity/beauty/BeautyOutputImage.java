// Stand-in for the CloudWalk face SDK (cn.cloudwalk.sdk, served by no registry; a licensed native engine). The
// engine is not present in this build: a frame the beauty filter gives back.
package cn.cloudwalk.sdk.entity.beauty;

public class BeautyOutputImage {

    private byte[] data;
    private int width;
    private int height;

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
