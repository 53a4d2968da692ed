package com.weldera.struct;

public class ITOCwFaceKeypt {
}
