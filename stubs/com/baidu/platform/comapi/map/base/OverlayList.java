// Stand-in for the Baidu map SDK's overlay list of a map view (served by no registry): tells its listener when an overlay is added or
// removed.
package com.baidu.platform.comapi.map.base;

import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;

public class OverlayList extends ArrayList<Overlay> {

    public interface OnChangeListener {
        void onAdd(Object obj);

        void onRemove(Object obj);
    }

    private OnChangeListener mListener;

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean add(Overlay overlay) {
        boolean added = super.add(overlay);
        if (mListener != null) {
            mListener.onAdd(overlay);
        }
        return added;
    }

    @Override
    public boolean remove(Object overlay) {
        boolean removed = super.remove(overlay);
        if (removed && mListener != null) {
            mListener.onRemove(overlay);
        }
        return removed;
    }
}
