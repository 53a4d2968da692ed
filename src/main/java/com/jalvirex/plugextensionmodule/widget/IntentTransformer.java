/*
 * Carries the signature image paths between activities as an intent extra; being Serializable, it
 * can be passed with putExtra and read back with getSerializableExtra. Both paths are null until
 * the signature screen sets them.
 */
package com.jalvirex.plugextensionmodule.widget;

import java.io.Serializable;

/**
 * 签名页的出入参：签名页保存图片后把两个文件路径写回并随结果返回
 */
public class IntentTransformer implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 带背景的签名图片路径 */
    private String signatureFilePath;
    /** 透明背景的签名图片路径 */
    private String transparentSignatureFilePath;

    public String getSignatureFilePath() {
        return signatureFilePath;
    }

    public void setSignatureFilePath(String signatureFilePath) {
        this.signatureFilePath = signatureFilePath;
    }

    public String getTransparentSignatureFilePath() {
        return transparentSignatureFilePath;
    }

    public void setTransparentSignatureFilePath(String transparentSignatureFilePath) {
        this.transparentSignatureFilePath = transparentSignatureFilePath;
    }
}
