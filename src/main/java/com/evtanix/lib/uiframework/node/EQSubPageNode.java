/*
 * Sub-page entry under a page node that points to another page node through its link id. Two
 * entries are equal when their inherited mId values match.
 */
package com.evtanix.lib.uiframework.node;

import androidx.annotation.Nullable;

import unnamed.EQNode;

public class EQSubPageNode extends EQNode{
    public short mLinkId = 0;
    public EQSubPageNode() {
    }

    public void setLinkId(short linkId) {
        mLinkId = linkId;
    }

    public short getLinkId() {
        return mLinkId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj == this) return true;
        if(obj instanceof EQSubPageNode) {
            return ((EQSubPageNode) obj).mId == mId;
        }

        return false;
    }
}
