package com.weldera.struct;

public class ITOCwFaceAligned {
}
