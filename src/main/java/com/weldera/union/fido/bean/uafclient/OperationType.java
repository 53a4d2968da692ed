/*
 * Three operation constants, Reg, Auth and Dereg, with ordinals 0, 1 and 2.
 */
package com.weldera.union.fido.bean.uafclient;

public enum OperationType {
	Reg, Auth, Dereg;

	private OperationType() {
	}

}
