package com.weldera.struct;
import java.io.Serializable;
/**
 * 活体检测过程中保存的一帧图像
 */
public class ITOLivingImageFrame implements Serializable {
    /** 通道数 */
    public int nChannels;
    /** 宽 */
    public int width;
    /** 高 */
    public int height;
    /** 图像数据 */
    public byte[] data;
    /** 时间戳 */
    public long timestamp;
    /** 俯仰角 */
    public float pitch;
    /** 翻滚角 */
    public float roll;
    /** 偏航角 */
    public float yaw;
    /** 跟踪 id */
    public int faceId;
    /** 人脸框 x */
    public int rect_x;
    /** 人脸框 y */
    public int rect_y;
    /** 人脸框宽 */
    public int rect_width;
    /** 人脸框高 */
    public int rect_height;
    /** 识别阶段 */
    public int stage;
    /** 视频帧 R */
    public int r;
    /** 视频帧 G */
    public int g;
    /** 视频帧 B */
    public int b;
    /** 透明度 */
    public float alpha;
    /** 特征点得分 */
    public float keypoint_score;
    /** 特征点个数 */
    public int nkeypt;
    /** 特征点 */
    public ITOCwFacePoint[] keypoints;
    /** 质量 */
    public ITOCwFaceQuality quality;
}
