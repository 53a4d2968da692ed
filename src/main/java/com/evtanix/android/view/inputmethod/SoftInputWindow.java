/*
 * A dialog window docked to one screen edge, placed at the bottom when built, that lays out within
 * the whole screen and never takes input focus. Its size is the thickness across the docked edge:
 * height for top or bottom, width for a side. The gravity and size setters read the current window
 * attributes, change them and write them back, so each keeps the other's settings. A token can be
 * attached to the window's layout parameters.
 */
package com.evtanix.android.view.inputmethod;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class SoftInputWindow extends Dialog  {

    public SoftInputWindow(Context context, int theme) {
        super(context, theme);
         
        initDockWindow();
    }

    private void initDockWindow() {
        LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        
        Window window = getWindow();
        // The mask includes dim-behind but the new flags do not, so dimming is cleared while
        // screen layout and no-focus are set.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public int getSize() {
        LayoutParams params = getWindow().getAttributes();
        // Only an exact top or bottom value counts; a combined gravity such as bottom plus
        // horizontal centre is treated as a side.
        if (params.gravity == Gravity.TOP || params.gravity == Gravity.BOTTOM) {
            return params.height;
        } else {
            return params.width;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void setGravity(int gravity) {
        LayoutParams params = getWindow().getAttributes();
        boolean oldVertical = (params.gravity == Gravity.TOP || params.gravity == Gravity.BOTTOM);
        params.gravity = gravity;
        // Example: bottom with width MATCH_PARENT and height 300 moved to left gives width 300 and
        // height MATCH_PARENT.
        boolean newVertical = (params.gravity == Gravity.TOP || params.gravity == Gravity.BOTTOM);
        // Width and height are swapped only when the gravity moves between vertical and side
        // placement, so the size stays along the docked edge.
        if (oldVertical != newVertical) {
            int temp = params.width;
            params.width = params.height;
            params.height = temp;
        }
        getWindow().setAttributes(params);
    }
    
    public void setSize(int size) {
        LayoutParams params = getWindow().getAttributes();
        // The docked edge is always filled, so only the thickness comes from size.
        if (params.gravity == Gravity.TOP || params.gravity == Gravity.BOTTOM) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = size;
        } else {
            params.width = size;
            params.height = LayoutParams.MATCH_PARENT;
        }        
        getWindow().setAttributes(params);
    }
    
    public void setToken(IBinder token) {
        LayoutParams params = getWindow().getAttributes();
        params.token = token;
        getWindow().setAttributes(params);
    } 

}
