package com.weldera.define;

public class ITOCwImageMirror {
    public ITOCwImageMirror(int p0) {
    }
}
