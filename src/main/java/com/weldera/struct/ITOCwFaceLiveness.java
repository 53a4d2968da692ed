package com.weldera.struct;
import java.io.Serializable;
/**
 * 活体检测得分
 */
public class ITOCwFaceLiveness implements Serializable {
    /** 时间戳 */
    public long timeStamp;
    /** 翻拍视频攻击得分 */
    public float video;
    /** 纸张攻击得分 */
    public float paper;
    /** 边框攻击得分 */
    public float border;
    /** 面具攻击得分 */
    public float mask;
    /** 3D 面具攻击得分 */
    public float mask3d;
    /** 证件攻击得分 */
    public float card;
    /** 活体置信度 */
    public float liveness_confidence;
}
