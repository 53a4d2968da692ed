/*
 * A RecyclerView footer that reuses the base load-more view, inflating its own layout and adding a
 * no-more-data state to the inherited status handling. initView binds the inherited area, icon and
 * text fields, and setViewStatus later dereferences them, so initView must have run first.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.LoadMoreFooterView;
import com.evtanix.plat.android.R;

public class LoadingMoreFooter extends LoadMoreFooterView {

    public static final int STATE_NOMORE = 4;
    public static final String TIP_NOMORE = "没有更多数据了";

    @Override
    public void initView() {
        setGravity(Gravity.CENTER);
        // RecyclerView.LayoutParams let the footer sit as a list item, spanning the full width
        // with a height that wraps its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Because this is passed as the root, the layout is attached inside this view, so the
        // lookups below find its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.condition_query_loadmore, this);
        mLoadMoreArea = (LinearLayout) view.findViewById(R.id.view_load_more);
        mLoadMoreIv = (ImageView) view.findViewById(R.id.iv_wtquery_load_more);
        mLoadMoreText = (TextView) view.findViewById(R.id.tv_wtquery_load_more);

        mLoadMoreIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_wtquery_load_more));
        // Only the resource id is stored here; it is not resolved to a color at this point.
        mBackgroundColorId = R.color.selfstock_global_bg;
    }

    public LoadingMoreFooter(Context context) {
        super(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewStatus(int status) {
        super.setViewStatus(status);
        // This runs after the base class, so for value 4 these settings override whatever the base
        // class set: the icon's animation is stopped and the icon is hidden, leaving only the
        // TIP_NOMORE text in a visible area.
        if(status == STATE_NOMORE) {
            mLoadMoreIv.clearAnimation();
            mLoadMoreIv.setVisibility(GONE);
            mLoadMoreText.setText(TIP_NOMORE);
            mLoadMoreArea.setVisibility(VISIBLE);
        }
    }
}
