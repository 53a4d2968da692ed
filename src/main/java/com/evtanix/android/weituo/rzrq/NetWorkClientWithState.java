/*
 * A data receiver that can also start a request from string content.
 */
package com.evtanix.android.weituo.rzrq;

import unnamed.DataReceiver;

/**
 * 带状态的网络请求
 *
 */
public interface NetWorkClientWithState extends DataReceiver{
	public boolean request(String content);
}
