/*
 * Holds a tech id and a sparse map of extra data items keyed by data id, and serializes that map
 * by hand because the field is transient. Lookups that take a tech id return data only when it
 * equals mTechId, while getItemData(int) ignores the tech id.
 */
package com.evtanix.android.component.curve.data;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CurveExtraHttpData implements Serializable {
    public int mTechId = 0;
    public transient SparseArray<Object> mData;

    public CurveExtraHttpData(int techId, SparseArray<Object> data) {
        mTechId = techId;
        mData = data;
    }

    /**
     * Leaves mTechId at 0, so getData and the two-argument getItemData answer only for tech id 0.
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes -1 for a null map so readObject can tell it from an empty one, then each key and
        // value in index order; every value must be serializable or writing fails.
        int size = mData == null ? -1 : mData.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(mData.keyAt(i));
            out.writeObject(mData.valueAt(i));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        // A size of -1 leaves mData null, restoring the state that was written.
        if (size >= 0) {
            mData = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                mData.put(in.readInt(), in.readObject());
            }
        }
    }
}
