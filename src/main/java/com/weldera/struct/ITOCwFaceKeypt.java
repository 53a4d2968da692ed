package com.weldera.struct;
import java.io.Serializable;
/**
 * 人脸特征点集合
 */
public class ITOCwFaceKeypt implements Serializable {
    /** 特征点 */
    public ITOCwFacePoint[] points;
    /** 特征点个数 */
    public int nkeypt;
    /** 特征点得分 */
    public float keyptScore;
}
