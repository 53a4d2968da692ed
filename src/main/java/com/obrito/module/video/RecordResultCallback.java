package com.obrito.module.video;

/**
 * 单向视频录制结果
 */
public interface RecordResultCallback {
    void onCancel();

    /**
     * @param videoFilePath 录好的视频文件
     */
    void onResult(String videoFilePath);
}
