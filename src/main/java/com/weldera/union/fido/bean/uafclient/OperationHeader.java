/*
 * Header type used by OperationRequest, AuthenticationResponse and RegistrationResponse: an app
 * ID, an operation string, server data, a Version and extensions. Every field is public, starts
 * null and is set without checks.
 */
package com.weldera.union.fido.bean.uafclient;

import com.weldera.union.fido.bean.Extension;
import com.weldera.union.fido.bean.Version;

import java.util.List;

public class OperationHeader {

	public String appID;

	public List<Extension> exts;

	/**
	 * A free-form string; nothing in this class ties it to the OperationType enum.
	 */
	public String op;

	public String serverData; // 服务端数据返回

	public Version upv;

	public String getAppID() {
		return appID;
	}

	public List<Extension> getExts() {
		return exts;
	}

	public String getOp() {
		return op;
	}

	public String getServerData() {
		return serverData;
	}

	public Version getUpv() {
		return upv;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setExts(List<Extension> exts) {
		this.exts = exts;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setServerData(String serverData) {
		this.serverData = serverData;
	}

	public void setUpv(Version upv) {
		this.upv = upv;
	}

}
