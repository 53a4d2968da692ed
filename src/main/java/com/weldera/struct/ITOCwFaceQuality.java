package com.weldera.struct;

public class ITOCwFaceQuality {
    public Object blackframeglassProb;
    public Object brightness;
    public Object clarity;
    public Object confidence;
    public Object leftEyeOpening;
    public Object mouthOpening;
    public Object occlusion;
    public Object occlusion_face;
    public Object occlusion_lefteye;
    public Object occlusion_mouth;
    public Object occlusion_nose;
    public Object occlusion_righteye;
    public Object pitch;
    public Object proceduremask;
    public Object rightEyeOpening;
    public Object roll;
    public Object skinScore;
    public Object sunglassProb;
    public Object yaw;
}
