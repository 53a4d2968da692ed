package com.weldera.ito.record.callback;

/**
 * 活体检测过程回调
 */
public interface ITOLivessCallBack {

    /** 检测就绪 */
    void detectReady();

    /** 检测过程的提示码 */
    void detectInfo(int code);

    /** 动作不规范 */
    void onActionNotStandard(int code);

    /**
     * 活体检测结束
     *
     * @param image 最佳人脸 jpg，失败时为 null
     */
    void detectLivess(int result, byte[] image);
}
