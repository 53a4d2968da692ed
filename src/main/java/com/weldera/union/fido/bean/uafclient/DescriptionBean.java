/*
 * Groups a status message with one AuthenticatorsSucBean, held by reference; both are public
 * fields that start null and have plain getters and setters.
 */
package com.weldera.union.fido.bean.uafclient;

public class DescriptionBean 
{
	public AuthenticatorsSucBean authenticatorsSucceeded;
	
	public String statusMsg;

	public AuthenticatorsSucBean getAuthenticatorsSucceeded() {
		return authenticatorsSucceeded;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setAuthenticatorsSucceeded(
			AuthenticatorsSucBean authenticatorsSucceeded) {
		this.authenticatorsSucceeded = authenticatorsSucceeded;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
	
	
}
