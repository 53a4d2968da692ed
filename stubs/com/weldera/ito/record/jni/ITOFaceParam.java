// Stand-in for the vendor engine class com.weldera.ito.record.jni.ITOFaceParam (native/device engine not available); it lets the code run.
package com.weldera.ito.record.jni;

public class ITOFaceParam {
}
