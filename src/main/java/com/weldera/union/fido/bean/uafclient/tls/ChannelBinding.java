package com.weldera.union.fido.bean.uafclient.tls;

public class ChannelBinding {
}
