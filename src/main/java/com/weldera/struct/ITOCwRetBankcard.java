package com.weldera.struct;

public class ITOCwRetBankcard {
    public Object bankName;
    public Object cardName;
    public Object cardNum;
    public Object cardType;
}
