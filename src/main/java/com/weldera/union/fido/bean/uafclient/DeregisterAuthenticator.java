/*
 * Pairs an aaid with a key ID to name one authenticator entry, as public fields with plain
 * accessors.
 */
package com.weldera.union.fido.bean.uafclient;

public class DeregisterAuthenticator 
{

    public String aaid;  
    public String keyID;
    
	public String getAaid() {
		return aaid;
	}
	public String getKeyID() {
		return keyID;
	}
	public void setAaid(String aaid) {
		this.aaid = aaid;
	}
	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}
	
    
}
