/*
 * Mutable holder for a policy made of an accepted list of criteria lists and a flat disallowed
 * list. The constructor and setters keep the given references, so later changes to those lists
 * show through the getters.
 */
package com.weldera.union.fido.bean.uafclient.policy;

import java.util.List;

public class Policy {
    
    /**
     * A list of lists of MatchCriteria objects.
     */
    public List<List<MatchCriteria>> accepted; 
    
    /**
     * A list of MatchCriteria objects.
     */
    public List<MatchCriteria> disallowed;
    
    public Policy(List<List<MatchCriteria>> accepted, List<MatchCriteria> disallowed) {
        this.accepted = accepted;
        this.disallowed = disallowed;
    }
    
    public List<List<MatchCriteria>> getAccepted() {
        return this.accepted;
    }
    
    public List<MatchCriteria> getDisallowed() {
        return this.disallowed;
    }
    
    public void setAccepted(List<List<MatchCriteria>> accepted) {
        this.accepted = accepted;
    }
    
    public void setDisallowed(List<MatchCriteria> disallowed) {
        this.disallowed = disallowed;
    }

    /**
     * Leaves both lists null until the setters are called.
     */
    public Policy() {
    }
}
