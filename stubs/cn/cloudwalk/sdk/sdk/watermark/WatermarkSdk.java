// Stand-in for the CloudWalk face SDK (cn.cloudwalk.sdk, served by no registry; a licensed native engine). The
// engine is not present in this build: the watermark engine holds nothing to release.
package cn.cloudwalk.sdk.sdk.watermark;

public class WatermarkSdk {

    public void cwRelease() {
    }
}
