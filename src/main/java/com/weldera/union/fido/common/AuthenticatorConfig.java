package com.weldera.union.fido.common;

import java.util.List;

/**
 * 认证器配置
 */
public class AuthenticatorConfig {

    /** 认证器支持的证明类型 */
    public static final List<Short> attestationTypes = AttestationTypes.supported;
}
