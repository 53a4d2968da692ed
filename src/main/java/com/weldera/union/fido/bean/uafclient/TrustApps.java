/*
 * Holds a list of TrustedFacets and answers whether a given origin appears among their ids.
 */
package com.weldera.union.fido.bean.uafclient;

import java.util.List;

public class TrustApps {

    public List<TrustedFacets> trustedFacets;

    /**
     * trustedFacets must be set first, since the loop walks it directly; facets with null or empty
     * id lists are skipped, and one equals match returns true.
     */
    public boolean checkOrigin(String Origin){
        boolean res=false;
        for(TrustedFacets t:trustedFacets){
            List<String> ids=t.getIds();
            if(ids!=null&&ids.size()>0){
                if(ids.contains(Origin)){
                    res=true;
                }
            }
        }
        return res;
    }

    public List<TrustedFacets> getTrustedFacets() {
		return trustedFacets;
	}

	public void setTrustedFacets(List<TrustedFacets> trustedFacets) {
		this.trustedFacets = trustedFacets;
	}
}
