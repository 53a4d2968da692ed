package com.weldera.struct;

public class ITOCwRetBase {
}
