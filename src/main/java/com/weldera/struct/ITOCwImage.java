package com.weldera.struct;

public class ITOCwImage {
    public Object alpha;
    public Object angle;
    public Object b;
    public Object coordMap;
    public android.graphics.Bitmap data;
    public Object dataLen;
    public Object format;
    public Object g;
    public Object height;
    public Object mirror;
    public Object r;
    public Object stageflag;
    public Object timestamp;
    public Object width;
}
