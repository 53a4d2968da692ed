/*
 * Data holder for one registration assertion: a scheme name, the assertion string, a list of
 * DisplayPNGCharacteristicsDescriptor entries and a list of extensions. Every field is public and
 * also reachable through plain getters and setters, none of which validate or copy.
 */
package com.weldera.union.fido.bean.uafclient;

import com.weldera.union.fido.bean.Extension;
import com.weldera.union.fido.bean.authenticator.DisplayPNGCharacteristicsDescriptor;

import java.util.List;

public class AuthenticatorRegistrationAssertion {

	public String assertionScheme;
	public String assertion;
	public List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
	public List<Extension> exts; // Extensions

	public String getAssertion() {
		return assertion;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public List<Extension> getExts() {
		return exts;
	}

	public List<DisplayPNGCharacteristicsDescriptor> getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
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

	public void setTcDisplayPNGCharacteristics(List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	/**
	 * Leaves all four fields null so the object can be filled field by field.
	 */
	public AuthenticatorRegistrationAssertion() {
	}

	/**
	 * Stores both lists by reference without copying, so later changes made through the caller's
	 * lists show up in this assertion too.
	 */
	public AuthenticatorRegistrationAssertion(String assertionScheme, String assertion,
			List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics, List<Extension> exts) {
		this.assertionScheme = assertionScheme;
		this.assertion = assertion;
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
		this.exts = exts;
	}

}
