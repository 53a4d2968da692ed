// Stand-in for the vendor engine class com.weldera.ito.record.jni.ITOBankCardInfo (native/device engine not available); it lets the code run.
package com.weldera.ito.record.jni;

public class ITOBankCardInfo {
    public Object bottom;
    public Object height;
    public Object jpgdata;
    public Object left;
    public Object right;
    public Object top;
    public Object width;
}
