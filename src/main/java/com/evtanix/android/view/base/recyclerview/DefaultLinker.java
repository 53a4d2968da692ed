/*
 * An ItemLinker that maps every item, at every position, to index 0.
 */
package com.evtanix.android.view.base.recyclerview;

import androidx.annotation.NonNull;

import unnamed.ItemLinker;

public class DefaultLinker<T> implements ItemLinker<T> {
    @Override
    public int index(int position, @NonNull T item) {
        return 0;
    }
}
