package com.weldera.struct;

public class ITOCwFaceRect {
}
