/*
 * A LayoutManagerFactory that answers both the vertical (right-edge) and horizontal (bottom-edge)
 * style requests from ColorDividerItemDecoration with StyleBuilder.getInstance().
 */
package com.evtanix.android.view.base.recyclerview.decoration.divider;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.LayoutManagerFactory;
import unnamed.StyleBuilder;

/**
 * <pre>
 *     desc  : 返回默认样式
 * </pre>
 */
public class EmptyColorDividerCreator implements LayoutManagerFactory {

    @NonNull
    @Override
    public StyleBuilder createHorizontal(RecyclerView parent) {
        return StyleBuilder.getInstance();
    }

    @NonNull
    @Override
    public StyleBuilder createVertical(RecyclerView parent) {
        return StyleBuilder.getInstance();
    }
}
