/*
 * Adds a single-argument receiveData callback to the DataReceiver2 contract.
 */
package com.evtanix.common.net;

import unnamed.DataReceiver2;

public interface DataHandleListener extends DataReceiver2{
	
    /**
     * 接收到数据后处理逻辑.
     */
    void receiveData(Object arg);
}
