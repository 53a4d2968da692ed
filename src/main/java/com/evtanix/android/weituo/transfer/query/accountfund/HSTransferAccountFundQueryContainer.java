/*
 * Wraps the fund query view in a vertical pull-to-refresh container that can only be pulled from
 * the top. createRefreshableView inflates the query view and registers this container as its
 * refresh callback. A pull calls onRefresh, which asks the query view to request its data again,
 * and the query view ends the refresh once a reply arrives. isFirstItemVisible decides whether the
 * list is at its top, so a pull is allowed.
 */
package com.evtanix.android.weituo.transfer.query.accountfund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.plat.android.R;

import unnamed.PullRefreshCallback;

public class HSTransferAccountFundQueryContainer extends PullToRefreshBase<HSTransferAccountFundQuery> implements PullToRefreshBase.OnRefreshListener<HSTransferAccountFundQuery>, PullRefreshCallback<HSTransferAccountFundQuery> {

    public HSTransferAccountFundQueryContainer(Context context) {
        super(context);

    }

    public HSTransferAccountFundQueryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HSTransferAccountFundQueryContainer(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);

    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public HSTransferAccountFundQuery createRefreshableView(Context context, AttributeSet attrs) {
        HSTransferAccountFundQuery hsjyContainer = (HSTransferAccountFundQuery) LayoutInflater.from(context).inflate(
                R.layout.page_weituo_transfer_account_acpital_hs, null);
        // Lets the query view call back into this container to stop the spinner when a reply
        // arrives.
        hsjyContainer.registerIPullToRefreshListener(this);
        return hsjyContainer;
    }
    @Override
    public boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The listener and pull mode are set only after the base inflation is done.
        setOnRefreshListener(this);
        setMode(Mode.PULL_FROM_START);
    }


    public boolean isFirstItemVisible() {
        // With no adapter or an empty one, a pull is always allowed. Otherwise the first or second
        // position must be at the top, and the first child must not sit higher than the list top
        // minus the heights of the views before the list.
        final Adapter adapter = (Adapter) getRefreshableView().listview.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        } else {
            if (getRefreshableView().listview.getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = getRefreshableView().listview.getChildAt(0);
                if (firstVisibleChild != null) {
                    if (firstVisibleChild.getTop() < getRefreshableView().listview.getTop()
                            - getPreViewHeight(getRefreshableView().listview, 0)) {
                        return false;
                    } else {
                        return true;
                    }

                }
            }
            return false;
        }
    }

    /**
     * Adds up the heights of all siblings before the view in its parent, for example earlier
     * siblings of 40 and 60 px give 100.
     */
    private int getPreViewHeight(View tmp_view, int h) {
        View preView = pre(tmp_view);
        if (preView != null) {
            int Height = preView.getHeight();
            int new_h = Height + h;
            return getPreViewHeight(preView, new_h);
        } else {
            return h;
        }
    }

    private View pre(View view) {
        // Returns null for a detached view or for a parent's first child, which ends the sum.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return null;
        }
        int index = parent.indexOfChild(view);
        int preIndex = index - 1;
        if (preIndex >= 0) {
            return parent.getChildAt(preIndex);
        }
        return null;
    }

    @Override
    public void onRefresh(PullToRefreshBase<HSTransferAccountFundQuery> refreshView) {
        // Only asks for fresh data; the spinner stops when the query view gets a reply.
        getRefreshableView().dataReFresh();

    }
}
