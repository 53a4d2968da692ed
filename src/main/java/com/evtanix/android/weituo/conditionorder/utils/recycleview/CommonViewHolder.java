/*
 * View holder that caches findViewById results by view id in a SparseArray, so repeated lookups on
 * a recycled row avoid searching the tree again. Each setter looks its view up through getView,
 * does nothing when the id is not found, and returns this so calls can be chained. The
 * setTextAndTheme variants resolve the text color through ThemeManager and hide the view when the
 * text is empty.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    public View mItemView;
    /**
     * A miss is stored as null, so the next lookup for that id searches the item view again.
     */
    public SparseArray<View> mViewList = new SparseArray<View>();

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
    }

    public static CommonViewHolder get(Context mContext, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        final View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        CommonViewHolder holder = new CommonViewHolder(itemView);
        return holder;
    }

    public <T extends View> T getView(int viewId) {
        // 1、先从缓存中取，
        View view = mViewList.get(viewId);
        // 2、缓存中没有，在itemView中查找，并加入缓存
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViewList.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public CommonViewHolder setTextAndColor(int viewId, String text, int color) {
        TextView view = getView(viewId);
        // Empty text leaves the view's previous text and color untouched, which on a recycled row
        // means the old content stays visible.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setTextColor(color);
        }

        return this;
    }

    public CommonViewHolder setVisiable(int viewId, int visibilityType) {
        View view = getView(viewId);

        if (view != null) {
            view.setVisibility(visibilityType);
        }
        return this;
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public CommonViewHolder setImage(int viewId, int drawableId) {
        ImageView view = getView(viewId);

        if (view != null) {
            view.setImageResource(drawableId);
        }
        return this;
    }

    public CommonViewHolder setClick(int viewId, View.OnClickListener viewListener) {
        View view = getView(viewId);

        if (view != null) {
            // A null listener leaves any listener already on the view in place.
            if (viewListener != null) {
                view.setOnClickListener(viewListener);
            }
        }
        return this;
    }

    public CommonViewHolder setBackgroundDrawable(int viewId, int drawableId) {
        View view = getView(viewId);

        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
        return this;
    }

    public CommonViewHolder setTextAndTheme(int viewId, String text) {
        // Uses gray_323232 as the default text color resource.
        return setTextAndTheme(viewId, text, R.color.gray_323232);
    }

    public CommonViewHolder setTextAndTheme(int viewId, String text, int textColorId) {
        TextView view = getView(viewId);
        if (view != null) {
            // INVISIBLE keeps the view's layout space, so neighbors do not shift when the text is
            // empty. The theme color is resolved again on every call.
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
                view.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), textColorId));
            }
        }
        return this;
    }
}
