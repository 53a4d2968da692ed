/*
 * Plain holder of four strings for one authenticator entry, an aaid, a description, a key ID and a
 * user name; each field is public with a getter and setter, and nothing is validated.
 */
package com.weldera.union.fido.bean.uafclient;

public class AuthenticatorsSucBean
{
	public String aaid;
	
	public String description;
	 
	public String keyID;
	
	public String userName; 

	public String getAaid() {
		return aaid;
	}

	public String getDescription() {
		return description;
	}

	public String getKeyID() {
		return keyID;
	}

	public String getUserName() {
		return userName;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
	
}
