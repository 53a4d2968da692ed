/*
 * Bundles an app ID, a challenge, a facet ID and a ChannelBinding. The one constructor takes all
 * four, though the public fields can still be reassigned later.
 */
package com.weldera.union.fido.bean.uafclient;

import com.weldera.union.fido.bean.uafclient.tls.ChannelBinding;

public class FinalChallengeParams {

    public String appID;
    public String challenge;
    public String facetID;
    public ChannelBinding channelBinding;

    public FinalChallengeParams(String appID, String challenge, String facetID, ChannelBinding channelBinding) {
        this.appID = appID;
        this.challenge = challenge;
        this.facetID = facetID;
        this.channelBinding = channelBinding;
    }

}
