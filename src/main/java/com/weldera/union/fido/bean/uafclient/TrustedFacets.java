/*
 * Pairs a Version with a list of id strings; TrustApps.checkOrigin reads these ids when matching
 * an origin.
 */
package com.weldera.union.fido.bean.uafclient;

import com.weldera.union.fido.bean.Version;

import java.util.List;

/**
 * TrustedFacets
 */
public class TrustedFacets {

    public List<String> ids;

    public Version version;

    public List<String> getIds() {
		return ids;
	}

	public Version getVersion() {
		return version;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

}
