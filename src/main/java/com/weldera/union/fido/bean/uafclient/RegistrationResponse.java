/*
 * Holds a registration response: the shared header, the final challenge parameters string, a list
 * of registration assertions and two further strings, certP10 and PKCS10.
 */
package com.weldera.union.fido.bean.uafclient;

import java.util.List;

public class RegistrationResponse {
	public List<AuthenticatorRegistrationAssertion> assertions;
	public String certP10;
	public String fcParams;
	public OperationHeader header;
	/**
	 * Set through setPKCS10 and read from this public field; certP10 is a separate field with its
	 * own accessors.
	 */
	public String PKCS10;

	public List<AuthenticatorRegistrationAssertion> getAssertions() {
		return assertions;
	}

	public String getCertP10() {
		return certP10;
	}

	public String getFcParams() {
		return fcParams;
	}

	public OperationHeader getHeader() {
		return header;
	}

	public void setAssertions(List<AuthenticatorRegistrationAssertion> assertions) {
		this.assertions = assertions;
	}

	public void setCertP10(String certP10) {
		this.certP10 = certP10;
	}

	public void setFcParams(String fcParams) {
		this.fcParams = fcParams;
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public void setPKCS10(String pKCS10) {
		PKCS10 = pKCS10;
	}

}
