/*
 * Plain holder of float scores for one face, from confidence and clarity through pose angles, eye
 * and mouth opening, glasses, skin, mask and occlusion per region; all start at 0 and nothing
 * checks their ranges.
 */
package com.weldera.struct;
import java.io.Serializable;
/**
 * 人脸质量得分
 */
public class ITOCwFaceQuality implements Serializable {
    public float confidence;
    public float clarity;
    public float brightness;
    public float yaw;
    public float pitch;
    public float roll;
    public float mouthOpening;
    public float leftEyeOpening;
    public float rightEyeOpening;
    public float blackframeglassProb;
    public float sunglassProb;
    public float skinScore;
    public float proceduremask;
    public float occlusion;
    public float occlusion_face;
    public float occlusion_nose;
    public float occlusion_lefteye;
    public float occlusion_righteye;
    public float occlusion_mouth;
}
