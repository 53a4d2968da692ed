package com.evtanix;

import android.content.res.Resources;

/**
 * 
 * HX proxy resources the android resource class make the views in framework context.
 * <p/>
 * Developers can overide the methods of this proxy, result in custom android resources.
 */
public class HxResources extends Resources {
    /**
     * setRes swaps only this reference. The state passed to super at construction stays the same.
     */
    public Resources mRes = null;

    public HxResources(Resources res) {
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        mRes = res;
    }

    public Resources getRes() {
        return mRes;
    }

    public void setRes(Resources res) {
        mRes = res;
    }

}
