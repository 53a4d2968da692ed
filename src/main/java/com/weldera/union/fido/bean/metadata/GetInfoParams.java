package com.weldera.union.fido.bean.metadata;

/**
 * ASM 请求类型
 */
public class GetInfoParams {
    /** 查询认证器信息 */
    public static final String GET_INFO = "GetInfo";
}
