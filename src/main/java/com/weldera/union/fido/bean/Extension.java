/*
 * Plain mutable bean for one UAF extension: an identifier, its data as a base64url string and the
 * fail-if-unknown flag, exposed both as public fields and as getters and setters over those same
 * fields.
 */
package com.weldera.union.fido.bean;

/**
 * UAF 扩展：标识、数据与不认识时是否失败
 */
public class Extension {
    /** 扩展标识 */
    public String id;
    /** 扩展数据(base64url) */
    public String data;
    /** 认证器不认识该扩展时是否失败 */
    public boolean fail_if_unknown;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isFail_if_unknown() {
        return fail_if_unknown;
    }

    public void setFail_if_unknown(boolean fail_if_unknown) {
        this.fail_if_unknown = fail_if_unknown;
    }
}
