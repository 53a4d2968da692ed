/*
 * Base for keyboards made of number, letter and special-character pages. onCreateView is final and
 * fixes the sequence: inflate the content, hand each view stub to its subclass init method, then
 * call onViewCreated. Subclasses fill in the pages without being able to reorder these steps.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.keyboard.SimpleDialogKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IAllSupportKeyboard;

public abstract class BaseAllSupportKeyboard extends SimpleDialogKeyboard
        implements IAllSupportKeyboard {

    /**
     * Uses the standard all-support layout, which must contain the three stub ids looked up below.
     */
    public BaseAllSupportKeyboard() {
        super(R.layout.hxui_style_keyboard_all_support);
    }

    public BaseAllSupportKeyboard(int layoutResId) {
        super(layoutResId);
    }

    public BaseAllSupportKeyboard(View contentView) {
        super(contentView);
    }

    @Override
    public final View onCreateView(Context context) {
        View contentView = super.onCreateView(context);
        // findViewById returns null if a stub id is missing from the layout, and that null is
        // passed straight to the init method.
        initNumberKeyboard(contentView, contentView.findViewById(R.id.vs_layout_keyboard_123));
        initABCKeyboard(contentView, contentView.findViewById(R.id.vs_layout_keyboard_abc));
        initSpecialCharKeyboard(
                contentView, contentView.findViewById(R.id.vs_layout_keyboard_special));
        // Called last, so all three init methods have run before subclasses read their fields.
        onViewCreated(contentView.getContext());
        return contentView;
    }

    public abstract void initSpecialCharKeyboard(View contentView, ViewStub specialCharVs);

    public abstract void initABCKeyboard(View rootView, ViewStub abcVS);

    public abstract void initNumberKeyboard(View rootView, ViewStub numberSV);

    public abstract void onViewCreated(Context context);
}
