package com.weldera.union.fido.handler;

public class RequestDispatcher {
    public Object finished;
    public Object userId;
    public RequestDispatcher(android.content.Context p0) {
    }
    public Object dispatch(com.weldera.union.fido.util.FidoUtils p0) {
        return null;
    }
}
