package com.weldera.ito.entity.ocr;

public class ITOBankCardInfo {
    public byte[] jpgData;
    public ITOBankCardInfo(com.weldera.struct.ITOCwRetBankcard p0, int p1, byte[] p2) {
    }
    public Object getCardNumber() {
        return null;
    }
    public void setJpgData(byte[] p0) {
        this.jpgData = p0;
    }
}
