/*
 * Serializable holder of one short code and four strings, all public fields with accessors, so
 * Java serialization can write it out and read it back whole.
 */
package com.weldera.union.fido.bean.uafclient;

import java.io.Serializable;

public final class AuthSessionData implements Serializable {
	/**
	 * Fixed serial version; changing it stops earlier serialized instances from being read back.
	 */
	public static final long serialVersionUID = 4431579533186598671L;
	public short code;
	public String name;
	public String value;
	public String extra;
	public String data;

	public AuthSessionData() {
		super();
	}

	/**
	 * The code field is written here and read straight from the public field.
	 */
	public final void setCode(short code) {
		this.code = code;
	}

	public final String getValue() {
		return value;
	}

	public final String getExtra() {
		return extra;
	}

	public final String getData() {
		return data;
	}

	public final String getName() {
		return name;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final void setData(String data) {
		this.data = data;
	}

	public final void setName(String name) {
		this.name = name;
	}

}
