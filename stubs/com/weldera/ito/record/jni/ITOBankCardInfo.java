// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// the bank-card edge/alignment result the engine would fill.
package com.weldera.ito.record.jni;

/**
 * 银行卡检测结果：卡片边界与对齐后的图像
 */
public class ITOBankCardInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;
    public byte[] jpgdata;
}
