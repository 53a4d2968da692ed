/*
 * Plain bean for one transaction to be confirmed: the content type and base64url content have
 * getters and setters, while the PNG display parameters sit only in an untyped public field.
 */
package com.weldera.union.fido.bean;

/**
 * 交易确认内容：内容类型、内容(base64url)与图片显示参数
 */
public class Transaction {
    /** 内容类型，如 "text/plain" 或 "image/png" */
    public String contentType;
    /** 内容(base64url) */
    public String content;
    /** 图片内容时的显示参数 */
    public Object tcDisplayPNGCharacteristics;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
