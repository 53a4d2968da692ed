package com.weldera.struct;
import java.io.Serializable;
/**
 * 一张人脸的检测结果
 */
public class ITOCwFace implements Serializable {
    /** 跟踪 id */
    public int faceId;
    /** 是否检出 */
    public int detected;
    /** 人脸框 */
    public ITOCwFaceRect faceRect;
    /** 特征点 */
    public ITOCwFaceKeypt keypt;
    /** 头部姿态 */
    public ITOCwFaceHeadPose headPose;
    /** 对齐图像 */
    public ITOCwFaceAligned faceAligned;
    /** 质量 */
    public ITOCwFaceQuality quality;
    /** 活体得分 */
    public ITOCwFaceLiveness liveness;
}
