// Stand-in for the vendor engine class com.weldera.api.ITOCwApiBankcard (native/device engine not available); it lets the code run.
package com.weldera.api;

public class ITOCwApiBankcard {
    public static ITOCwApiBankcard instance() {
        return null;
    }
    public int recogBankcard(com.weldera.define.ITOCwHandle p0, byte[] p1, int p2, int p3, int p4, com.weldera.struct.ITOCwRetBankcard p5) {
        return 0;
    }
}
