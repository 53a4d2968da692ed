package com.weldera.struct;

public class ITOCwFace {
    public Object detected;
    public Object faceAligned;
    public Object faceId;
    public Object faceRect;
    public Object headPose;
    public Object keypt;
    public Object liveness;
    public Object quality;
}
