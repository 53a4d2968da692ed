/*
 * A TextView that registers as a click listener and a user-info listener, but every callback body
 * is empty. getUserLicense returns null and isMultiable returns false, and only the context-only
 * constructor exists, so it cannot be built from XML attributes.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import unnamed.UserInfoListener;

public class CurveShakeStockButton extends TextView implements View.OnClickListener,
        UserInfoListener {

    public CurveShakeStockButton(Context ctx) {
        super(ctx);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public String getUserLicense() {
        return null;
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

}
