/*
 * Frame that hosts an optional left-side key panel for a soft keyboard. setKeyboardType must be
 * called before onFinishInit, because the type decides what is built: types 10 and 12 inflate the
 * panel layout and add it, while any other type adds nothing and onFinishInit returns false. When
 * the panel is ThemeAware, this container becomes its key listener and forwards each key code to
 * the SoftKeyboard set through setSoftKeyboard.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtanix.plat.android.R;

import unnamed.ThemeAware;

public class KeyboardLeftAreaComponentContainer extends FrameLayout implements SoftKeyboard.HexinKeyListener {
    
    public ThemeAware mKeyboardConponent;
    public SoftKeyboard mSoftKeyboard;
    public int mKeyboardType;
    
    public KeyboardLeftAreaComponentContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLeftAreaComponentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLeftAreaComponentContainer(Context context) {
        super(context);
    }

    private View createKeyboardView(){
        View result = null;
        if(mKeyboardType == 10 || mKeyboardType == 12) {
            result = LayoutInflater.from(getContext()).inflate(R.layout.view_flash_order_left_keyboard, this, false);
        }
        return result;
    }

    public boolean onFinishInit() {
        View v = createKeyboardView();
        if(v != null){
            if(v instanceof ThemeAware) {
                mKeyboardConponent = (ThemeAware)v;
                mKeyboardConponent.setOnHexinKeyListener(this);
            }
            ViewGroup.LayoutParams layreoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            addView(v);
            return true;
        }
        return false;
    }

    @Override
    public boolean onHexinKey(int hexinKeyCode, String label, String oper) {
        // Only the key code is forwarded, with null as the second argument; label and oper are
        // dropped, and false is returned while no soft keyboard is set.
        if(mSoftKeyboard != null) {
            mSoftKeyboard.onKey(hexinKeyCode, null);
            return true;
        }
        return false;
    }

    public void setSoftKeyboard(SoftKeyboard softKeyboard) {
        mSoftKeyboard = softKeyboard;
    }
    public void setKeyboardType(int type){
        mKeyboardType = type;
    }

    public void onInitTheme() {
        // Does nothing when no panel was built or the panel was not ThemeAware.
        if(mKeyboardConponent != null) {
            mKeyboardConponent.initTheme();
        }
    }

}
