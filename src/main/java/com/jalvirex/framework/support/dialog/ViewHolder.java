/*
 * Wraps a root view and caches child lookups by id in a SparseArray, so repeated getView calls for
 * the same id skip findViewById. Each setter fetches a view through getView and applies one
 * property to it.
 */
package com.jalvirex.framework.support.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public class ViewHolder {

    public SparseArray<View> views;
    public View convertView;


    public static ViewHolder create(View itemView) {
        return new ViewHolder(itemView);
    }

    public ViewHolder(View itemView) {
        this.convertView = itemView;
        this.views = new SparseArray<>();
    }

    /**
     * 获取根布局view
     *
     * @return 返回view
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller.
     * An id that is not found stores null, which the next call treats as a miss and searches
     * again.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }


    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setText(int viewId, int resId) {
        TextView textView = getView(viewId);
        textView.setText(resId);
    }

    public void setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
    }

    public void setBackgroundResource(int viewId, int backId) {
        View view = getView(viewId);
        view.setBackgroundResource(backId);
    }

    public void setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
