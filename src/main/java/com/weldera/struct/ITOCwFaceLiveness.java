package com.weldera.struct;

public class ITOCwFaceLiveness {
}
