/*
 * Enum with two constants, JDZZX and XZYJ, and no fields or methods.
 */
package com.evtanix.android.xinan;

public enum ZiXunType {
	JDZZX,
	XZYJ;
}
