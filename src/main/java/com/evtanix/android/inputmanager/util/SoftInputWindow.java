package com.evtanix.android.inputmanager.util;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * Dialog docked to one screen edge. Top or bottom gravity makes it a horizontal strip whose size
 * is its height; any other gravity makes it a vertical strip whose size is its width.
 */
public class SoftInputWindow extends Dialog {

    /**
     * Create a new SoftInputWindow object, docked at the bottom of the screen.
     * 
     * @param context The Context in which the window is running.
     * @param initStyle The theme used by the dialog.
     */
    public SoftInputWindow(Context context,int initStyle) {
        super(context, initStyle);
        // Runs after the Dialog constructor, so the window exists when its attributes are changed.
        initDockWindow();
    }

    private void initDockWindow() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        // The mask includes FLAG_DIM_BEHIND but the value does not, so dimming is cleared.
        // FLAG_NOT_FOCUSABLE leaves key focus with the window underneath.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public int getSize() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
       // Exact comparison: a combined value such as BOTTOM | CENTER_HORIZONTAL counts as vertical
       // here.
       if (p.gravity == Gravity.TOP || p.gravity == Gravity.BOTTOM) {
            return p.height;
        }
       else {
            return p.width;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event); 
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets the gravity of the SoftInputWindow. Top and bottom gravity mean a
     * horizontal window, anything else a vertical one; when this changes,
     * width and height are swapped.
     * 
     * @param gravity the new window gravity
     */
    public void setGravity(int gravity) {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        boolean horizontalWindow1, horizontalWindow2;

        horizontalWindow1 = (p.gravity == Gravity.TOP || p.gravity == Gravity.BOTTOM);
        p.gravity = gravity;
        horizontalWindow2 = (p.gravity == Gravity.TOP || p.gravity == Gravity.BOTTOM);
        // Width and height are swapped only when the orientation flips, so a bottom-to-top move
        // keeps the current size.
        if (horizontalWindow1 != horizontalWindow2) {
            int size = p.width;
            p.width = p.height;
            p.height = size;
        }
        getWindow().setAttributes(p);
    }

    /**
     * The value sets the extent across the docked edge; the other dimension always fills the
     * parent.
     */
    public void setSize(int size) {
        WindowManager.LayoutParams p = getWindow().getAttributes();

        if (p.gravity == Gravity.TOP || p.gravity == Gravity.BOTTOM) {
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = size;
        }
        else {
            p.width = size;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(p);
    }

    /**
     * Attaches the dialog to the window identified by this token.
     */
    public void setToken(IBinder token) {
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.token = token;
        getWindow().setAttributes(p);
    }
}
