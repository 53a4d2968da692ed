/*
 * Combines number, letter and special-character keyboards in one dialog keyboard. The base
 * onCreateView inflates each sub-keyboard from its view stub, then onViewCreated shows the number
 * pad, hides the others and creates the switch helper around it. Switch keys, found by view id,
 * get binders from that helper that bring the chosen sub-keyboard forward. switchHelper stays null
 * until onViewCreated, so switch keys must not be bound before the view is created.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.KeyboardSwitchHelper;
import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.keyboard.SimpleViewKeyBoard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IAllSupportKeyboard;

import unnamed.KeyBinder;

/**
 * Also reachable from the router as the singleton IAllSupportKeyboard, which would use the
 * no-argument constructor.
 */
@RouterService(interfaces = IAllSupportKeyboard.class, singleton = true)
public class AllSupportKeyboard extends BaseAllSupportKeyboard {

    /**
     * Falls back to the base default all-support layout.
     */
    public AllSupportKeyboard() {}

    public AllSupportKeyboard(int layoutId) {
        super(layoutId);
    }

    public AllSupportKeyboard(View contentView) {
        super(contentView);
    }


    /**
     * These three fields are null until the base onCreateView calls the init methods below.
     */
    public IHXKeyboard keyboard123;
    public IHXKeyboard keyboardABC;
    public IHXKeyboard keyboardSpecialChar;
    public KeyboardSwitchHelper switchHelper;

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View view) {
        // Switch keys are matched by id, so each sub-layout's switch buttons must use these shared
        // ids.
        if (view.getId() == R.id.key_id_switch_to_123) {
            return switchHelper.createKeyBinder(keyboard123);
        }
        if (view.getId() == R.id.key_id_switch_to_abc) {
            return switchHelper.createKeyBinder(keyboardABC);
        }
        if (view.getId() == R.id.key_id_switch_to_special_char) {
            return switchHelper.createKeyBinder(keyboardSpecialChar);
        }

        // Any other key gets its binder from the base keyboard.
        return super.getKeyBinderByView(view);
    }

    @Override
    public void initABCKeyboard(View rootView, ViewStub abcVS) {
        abcVS.setLayoutResource(R.layout.hxui_style_keyboard_all_support_abc);
        // Inflating replaces the stub with the letter layout, so this may run only once per
        // content view.
        this.keyboardABC = new SimpleViewKeyBoard(abcVS.inflate(), false);
    }

    @Override
    public void initNumberKeyboard(View rootView, ViewStub numberVS) {
        // The number pad gets its own all-support layout rather than the stock-search one.
        numberVS.setLayoutResource(R.layout.hxui_style_keyboard_all_support_123);
        this.keyboard123 = new SimpleViewKeyBoard(numberVS.inflate(), false);
    }

    @Override
    public void initSpecialCharKeyboard(View contentView, ViewStub specialCharVs) {
        specialCharVs.setLayoutResource(R.layout.hxui_style_keyboard_all_support_special_char);
        this.keyboardSpecialChar = new SimpleViewKeyBoard(specialCharVs.inflate(), false);
    }

    @Override
    public void onViewCreated(Context context) {
        // The number pad is the starting page; the other two start hidden.
        keyboard123.show();
        keyboardABC.hide();
        keyboardSpecialChar.hide();
        // Built last because it needs keyboard123, which is set only after the init methods run.
        switchHelper = new KeyboardSwitchHelper(this, keyboard123);
    }
}
