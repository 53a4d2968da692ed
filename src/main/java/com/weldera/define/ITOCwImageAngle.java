package com.weldera.define;

public class ITOCwImageAngle {
    public ITOCwImageAngle(int p0) {
    }
}
