/*
 * Data holder for one signing assertion: a scheme name, the assertion string and a list of
 * extensions, with public fields and plain accessors.
 */
package com.weldera.union.fido.bean.uafclient;

import com.weldera.union.fido.bean.Extension;

import java.util.List;

public class AuthenticatorSignAssertion 
{

    public String assertionScheme;  
    
    public String assertion;  
    
    public List<Extension> exts;   //Extensions
    
    public String getAssertion() {
		return assertion;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public List<Extension> getExts() {
		return exts;
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setExts(List<Extension> exts) {
		this.exts = exts;
	}
	
	/**
	 * Leaves every field null.
	 */
	public AuthenticatorSignAssertion(){}
	/**
	 * The extension list is kept by reference, not copied.
	 */
	public AuthenticatorSignAssertion(String assertionScheme, String assertion,
			List<Extension> exts) {
		this.assertionScheme = assertionScheme;
		this.assertion = assertion;
		this.exts = exts;
	}

}
