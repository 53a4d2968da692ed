/*
 * Amount keyboard for flash orders that pairs itself with a second keyboard, obtained from
 * KeyboardManager, for typing a money amount. A switch key hides this keyboard and shows the
 * paired one. A show listener does the reverse, hiding the paired keyboard whenever this one
 * appears, so the two take turns on screen. Connection to a text view, init, the confirm key
 * binder and the key height are all forwarded to the paired keyboard, so both edit the same view
 * and look alike.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;
import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountEditorKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountKeyboard;

import unnamed.KeyBinder;
import unnamed.KeyBinderHelper;
import unnamed.KeyboardManager;
import unnamed.KeyboardShowListener;

public class FlashOrderAmountKeyboard extends TradeAmountKeyboard implements IFlashOrderAmountKeyboard {

    /**
     * Created as a field initializer, so it exists before any constructor body or init call runs.
     */
    public IFlashOrderAmountEditorKeyboard editorModeKeyboard = KeyboardManager.getInstance().createKeyboard(IFlashOrderAmountEditorKeyboard.class);

    /**
     * Must stay below editorModeKeyboard: field initializers run in order, and moving this line
     * above would capture null as the switch target.
     */
    public KeyBinder switchKeyboardKeyBinder = new SwitchInputMoneyEditorKeyboardKeyBinder(editorModeKeyboard);

    public FlashOrderAmountKeyboard() {
        super(R.layout.hxui_style_keyboard_flash_order_trade_amount);
    }

    @Override
    public IFlashOrderAmountEditorKeyboard getEditorModeKeyboard() {
        return editorModeKeyboard;
    }

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View childView) {
        // The switch key gets the shared switch binder, and every other key falls back to the
        // parent's mapping.
        if (childView.getId() == R.id.key_id_switch_input_money_mode) {
            return switchKeyboardKeyBinder;
        } else {
            return super.getKeyBinderByView(childView);
        }
    }

    @Override
    public Float getKeyHeightFactorByView(View childView) {
        // The switch key is drawn at 0.8 of the normal key height, and other keys use the parent's
        // factor.
        if (childView.getId() == R.id.key_id_switch_input_money_mode) {
            return 0.8f;
        }
        return super.getKeyHeightFactorByView(childView);
    }

    @Override
    public IHXInputConnection getOrCreateInputConnection(LifecycleOwner lifecycleOwner, TextView connectView) {
        // Connects the paired keyboard to the same view before delegating, so switching keyboards
        // keeps editing that view.
        editorModeKeyboard.connect(connectView, lifecycleOwner);
        return super.getOrCreateInputConnection(lifecycleOwner, connectView);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The paired keyboard is initialized with the same context right after this one.
        editorModeKeyboard.init(context);

        addOnShowListener(new KeyboardShowListener() {
            @Override
            public void onShow(IHXKeyboard keyboard, TextView connectView) {
                // 本键盘显示时，隐藏金额输入键盘
                if (editorModeKeyboard.isShowing()) {
                    editorModeKeyboard.hide();
                }
            }
        });
    }

    @Override
    public void setConfirmKeyBinder(KeyBinder confirmKeyBinder) {
        super.setConfirmKeyBinder(confirmKeyBinder);
        // Forwarded so that confirming from either keyboard runs the same binder.
        editorModeKeyboard.setConfirmKeyBinder(confirmKeyBinder);
    }

    @Override
    public void setKeyHeight(int keyHeight) {
        super.setKeyHeight(keyHeight);
        // Keeps the paired keyboard's key height in step with this one.
        editorModeKeyboard.setKeyHeight(keyHeight);
    }

    public FlashOrderAmountKeyboard(int layoutId) {
        super(layoutId);
    }

    public FlashOrderAmountKeyboard(View view) {
        super(view);
    }

    /**
     * Key binder that hands input over from the keyboard the key sits on to a fixed target
     * keyboard.
     */
    public static class SwitchInputMoneyEditorKeyboardKeyBinder implements KeyBinder {

        public IHXKeyboard switchTargetKeyboard;

        public SwitchInputMoneyEditorKeyboardKeyBinder(IHXKeyboard switchTargetKeyboard) {
            this.switchTargetKeyboard = switchTargetKeyboard;
        }

        @Override
        public void onKeyClick(@NonNull View clickView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
            // Hides the keyboard passed in, which is the one owning the clicked key, and then
            // shows the target. The input connection is not used.
            keyboard.hide();
            switchTargetKeyboard.show();
        }

        @Override
        public void onBindKeyView(@NonNull View view, boolean hasBind) {
            // Binding, decorators and long clicks use the shared KeyBinderHelper defaults.
            KeyBinderHelper.bindView(this, view, hasBind);
        }

        @Override
        public HXBaseKeyDecorator addDecorator(HXBaseKeyDecorator decorator) {
            return KeyBinderHelper.addDecorator(this, decorator);
        }

        @Override
        public boolean onKeyLongClick(@NonNull View clickView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
            return KeyBinderHelper.longClick(this, clickView, keyboard, inputConnection);
        }
    }
}
