/*
 * Extends OperationRequest, inheriting its header, challenge and policy, and adds a list of
 * DeregisterAuthenticator entries.
 */
package com.weldera.union.fido.bean.uafclient;

import java.util.List;

public class DeregisterRequest extends OperationRequest 
{

    public List<DeregisterAuthenticator> authenticators; 

    public List<DeregisterAuthenticator> getAuthenticators() {
		return authenticators;
	}

	public void setAuthenticators(
			List<DeregisterAuthenticator> authenticators) {
		this.authenticators = authenticators;
	}

  
}
