/*
 * A generic dialog whose layout and view binding both come from the caller. setLayoutId picks the
 * layout that intLayoutId returns, and setConvertListener receives the holder in convertView to
 * fill it. The listener is saved to the state bundle as a Serializable and read back in onCreate
 * after recreation.
 */
package com.jalvirex.framework.support.dialog;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public class TkCustomDialog extends BaseNiceDialog {

    public static TkCustomDialog with() {
        return new TkCustomDialog();
    }


    public ViewConvertListener convertListener;

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Without a listener the layout is shown as inflated, with nothing bound.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }

    }


    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on recreation; a fresh instance keeps the listener passed to
        // setConvertListener.
        if (savedInstanceState != null) {
            convertListener = (ViewConvertListener) savedInstanceState.getSerializable("listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("listener", convertListener);
    }

    public TkCustomDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    public TkCustomDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

}
