/*
 * Base request type holding a header, a challenge string and a Policy; DeregisterRequest extends
 * it with its authenticator list. Every field is public and starts null, and no accessor checks
 * its argument.
 */
package com.weldera.union.fido.bean.uafclient;

import com.weldera.union.fido.bean.uafclient.policy.Policy;

public class OperationRequest {

    public OperationHeader header;

    public String challenge;

    public Policy policy;

    public String getChallenge() {
        return challenge;
    }

    public OperationHeader getHeader() {
        return header;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

}
