/*
 * Pairs a sparse map of data items, keyed by data id, with the indicator id it belongs to. Lookups
 * that take a tech id return null unless it equals the stored one, while the one-argument
 * getItemData ignores it.
 */
package com.evtanix.android.component.curve.data;

import android.util.SparseArray;

import java.io.Serializable;

public class CurveExtraHttpData implements Serializable {
    public int mTechId = 0;
    public SparseArray<Object> mData;

    public CurveExtraHttpData(int techId, SparseArray<Object> data) {
        mTechId = techId;
        mData = data;
    }

    /**
     * mTechId stays 0 here, so only lookups with tech id 0 match.
     */
    public CurveExtraHttpData(SparseArray<Object> data) {
        mData = data;
    }

    public SparseArray<Object> getData(int techId) {
        if (mTechId == techId)
            return mData;
        return null;
    }

    public Object getItemData(int techId, int dataId) {
        if (mTechId == techId && mData != null) {
            return mData.get(dataId);
        }
        return null;
    }

    public Object getItemData(int dataId) {
        if (mData != null) {
            return mData.get(dataId);
        }
        return null;
    }

    public int getTechId() {
        return mTechId;
    }

    public void setTechId(int techId) {
        this.mTechId = techId;
    }
}
