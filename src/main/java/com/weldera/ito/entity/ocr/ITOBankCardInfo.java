/*
 * Copies number, bank name, card name and type out of a native bank card result, with a result
 * code and optional JPEG bytes; only the image can be replaced later.
 */
package com.weldera.ito.entity.ocr;

import com.weldera.struct.ITOCwRetBankcard;

/**
 * 银行卡识别结果
 */
public class ITOBankCardInfo {
    private final String cardNumber;
    private final String bankName;
    private final String cardName;
    private final String cardType;
    private final int result;
    private byte[] jpgData;

    /**
     * ret is read at once and not kept, so later changes to it do not reach this object.
     */
    public ITOBankCardInfo(ITOCwRetBankcard ret, int result, byte[] jpgData) {
        this.cardNumber = ret.cardNum;
        this.bankName = ret.bankName;
        this.cardName = ret.cardName;
        this.cardType = ret.cardType;
        this.result = result;
        this.jpgData = jpgData;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public int getResult() {
        return result;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public void setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
    }
}
