/*
 * Registration request that adds a user name to the fields it inherits from OperationRequest.
 */
package com.weldera.union.fido.bean.uafclient;

/**
 * 注册请求：在操作请求之上带用户名
 */
public class RegistrationRequest extends OperationRequest {
    public String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
