package com.weldera.struct;
import java.io.Serializable;
/**
 * 头部姿态(角度)
 */
public class ITOCwFaceHeadPose implements Serializable {
    /** 俯仰角 */
    public float pitch;
    /** 偏航角 */
    public float yaw;
    /** 翻滚角 */
    public float roll;
}
