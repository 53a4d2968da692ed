/*
 * Authentication request that adds a list of transactions to be confirmed to the fields it
 * inherits from OperationRequest.
 */
package com.weldera.union.fido.bean.uafclient;

import com.weldera.union.fido.bean.Transaction;

import java.util.List;

/**
 * 认证请求：在操作请求之上带待确认的交易
 */
public class AuthenticationRequest extends OperationRequest {
    public List<Transaction> transaction;

    public List<Transaction> getTransaction() {
        return transaction;
    }

    public void setTransaction(List<Transaction> transaction) {
        this.transaction = transaction;
    }
}
