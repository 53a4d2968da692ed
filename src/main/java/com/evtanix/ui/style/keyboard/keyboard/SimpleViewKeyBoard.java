/*
 * Keyboard built into an existing view instead of a dialog. Showing and hiding switch the root
 * view between VISIBLE and GONE, and isShowing reads that visibility back. Key views map to
 * binders by id in the same order as the dialog variant. Key binding can be turned off at
 * construction, in which case onBindView skips the base binding.
 */
package com.evtanix.ui.style.keyboard.keyboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.inputmanager.R;
import com.evtanix.android.inputmanager.base.HXBaseKeyboard;
import com.evtanix.ui.style.keyboard.key.BackspaceKeyBinder;
import com.evtanix.ui.style.keyboard.key.CapitalKeyBinder;
import com.evtanix.ui.style.keyboard.key.HideKeyBinder;
import com.evtanix.ui.style.keyboard.key.SpaceKeyBinder;
import com.evtanix.ui.style.keyboard.key.TextKeyBinder;

import unnamed.KeyBinder;

public class SimpleViewKeyBoard extends HXBaseKeyboard {

    /**
     * Read in onBindView. The single-argument constructor sets it to true.
     */
    public boolean needBindingKeys;

    public SimpleViewKeyBoard(View rootView) {
        this(rootView, true);
    }

    public SimpleViewKeyBoard(View rootView, boolean needBindingKeys) {
        super(rootView);
        this.needBindingKeys = needBindingKeys;
    }

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View subView) {
        // Special ids take priority over the TextView check, and a non-text view with no known id
        // returns null.
        if (subView.getId() == R.id.key_id_backspace) {
            return new BackspaceKeyBinder();
        } else if (subView.getId() == R.id.key_id_hide) {
            return new HideKeyBinder();
        } else if (subView.getId() == R.id.key_id_space) {
            return new SpaceKeyBinder();
        } else if (subView.getId() == R.id.key_id_capital) {
            return new CapitalKeyBinder();
        } else if (subView.getId() == R.id.key_id_confirm) {
            // Confirm is the one special key taken from the base class, not built here.
            return getConfirmKeyBinder();
        } else if (subView instanceof TextView) {
            return new TextKeyBinder();
        }
        return null;
    }

    @Override
    public void onBindView(View rootView) {
        if (needBindingKeys) {
            // When false, the base class's binding of rootView is skipped entirely.
            super.onBindView(rootView);
        }
    }

    @Override
    public void showImpl() {
        // Showing only changes visibility; the view stays in its layout the whole time.
        getRootView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImpl() {
        // GONE, unlike INVISIBLE, also frees the space the keyboard took in its parent layout.
        getRootView().setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // With no root view it reports not showing. INVISIBLE counts as hidden as well as GONE.
        return getRootView() == null ? false : getRootView().getVisibility() == View.VISIBLE;
    }

}
