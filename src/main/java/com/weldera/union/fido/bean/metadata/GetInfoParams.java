package com.weldera.union.fido.bean.metadata;

public class GetInfoParams {
    public static String GET_INFO;
}
