/*
 * Socket observable whose formatImpl returns each received StuffBaseStruct unchanged, so
 * subscribers get the raw struct.
 */
package com.evtanix.plat.android.rxjava.request.impl.socket;

import unnamed.StuffBaseStruct;

public class SocketStructObservable extends SocketBaseObservable<StuffBaseStruct> {
    @Override
    public StuffBaseStruct formatImpl(StuffBaseStruct stuff) {
        return stuff;
    }
}
