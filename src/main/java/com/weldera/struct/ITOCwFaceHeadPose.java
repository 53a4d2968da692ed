package com.weldera.struct;

public class ITOCwFaceHeadPose {
}
