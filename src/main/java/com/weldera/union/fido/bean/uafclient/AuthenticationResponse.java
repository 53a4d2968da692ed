/*
 * Holds an authentication response: the shared OperationHeader, the final challenge parameters as
 * one string, a list of signed assertions and a signature string. Fields are public and the
 * accessors only get or set them, with no checks.
 */
package com.weldera.union.fido.bean.uafclient;

import java.util.List;

public class AuthenticationResponse {

	public List<AuthenticatorSignAssertion> assertions;
	public String fcParams;
	public OperationHeader header;
	public String signature;

	public List<AuthenticatorSignAssertion> getAssertions() {
		return assertions;
	}

	public String getFcParams() {
		return fcParams;
	}

	public OperationHeader getHeader() {
		return header;
	}

	public String getSignature() {
		return signature;
	}

	public void setAssertions(List<AuthenticatorSignAssertion> assertions) {
		this.assertions = assertions;
	}

	public void setFcParams(String fcParams) {
		this.fcParams = fcParams;
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

}
