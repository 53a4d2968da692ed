/*
 * Trade keyboard with a number pad and a letter pad sharing one dialog, reusing the stock-search
 * page layouts. onCreateView inflates both pages from their stubs and then calls onViewCreated,
 * which shows the number pad, hides the letters and creates the switch helper. Switch keys get
 * binders from that helper, so they must not be bound before the view exists. Each page has its
 * own confirm key, so rebindConfirmKey refreshes the pair together.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;
import com.evtanix.android.inputmanager.base.KeyboardSwitchHelper;
import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.keyboard.SimpleDialogKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.SimpleViewKeyBoard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IClassicTradeKeyboard;

import unnamed.KeyBinder;

@RouterService(interfaces = IClassicTradeKeyboard.class, singleton = true)
public class ClassicTradeKeyboard extends SimpleDialogKeyboard implements IClassicTradeKeyboard {

    /**
     * Only layout-based constructors exist; the factory passes the classic layout.
     */
    public ClassicTradeKeyboard(int layoutResId) {
        super(layoutResId);
    }

    public ClassicTradeKeyboard(View contentView) {
        super(contentView);
    }

    /**
     * Null until onCreateView runs the init methods.
     */
    public IHXBaseKeyboard keyboard123;
    public IHXBaseKeyboard keyboardABC;
    public KeyboardSwitchHelper switchHelper;

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View view) {
        // Both pages use the same switch ids, so one check covers the key wherever it sits.
        if (view.getId() == R.id.key_id_switch_to_123) {
            return switchHelper.createKeyBinder(keyboard123);
        }
        if (view.getId() == R.id.key_id_switch_to_abc) {
            return switchHelper.createKeyBinder(keyboardABC);
        }
        return super.getKeyBinderByView(view);
    }

    public void initABCKeyboard(View rootView, ViewStub abcVS) {
        // Reuses the stock-search letter layout; inflating replaces the stub, so this runs once
        // per content view.
        abcVS.setLayoutResource(R.layout.hxui_style_keyboard_stock_search_abc);
        this.keyboardABC = new SimpleViewKeyBoard(abcVS.inflate(), false);
    }

    public void initNumberKeyboard(View rootView, ViewStub numberVS) {
        numberVS.setLayoutResource(R.layout.hxui_style_keyboard_stock_search_123);
        this.keyboard123 = new SimpleViewKeyBoard(numberVS.inflate(), false);
    }

    @Override
    public View onCreateView(Context context) {
        // Unlike the stock-search base, this onCreateView is not final, so subclasses may change
        // the sequence and must keep the init-before-onViewCreated order.
        View contentView = super.onCreateView(context);
        initABCKeyboard(contentView, contentView.findViewById(R.id.vs_layout_keyboard_abc));
        initNumberKeyboard(contentView, contentView.findViewById(R.id.vs_layout_keyboard_123));
        onViewCreated(contentView.getContext());
        return contentView;
    }

    public void onViewCreated(Context context) {
        keyboard123.show();
        keyboardABC.hide();
        // Created last because it needs keyboard123 to be set.
        switchHelper = new KeyboardSwitchHelper(this, keyboard123);
    }

    @Override
    public void rebindConfirmKey() {
        // Before attachment there is nothing to rebind; the confirm keys are bound when the view
        // is set up.
        if (isAttached()) {
            // Each page holds its own key_id_confirm view, so both must be bound, each with a
            // binder fetched separately.
            bindKey(keyboardABC.findViewById(R.id.key_id_confirm), getConfirmKeyBinder());
            bindKey(keyboard123.findViewById(R.id.key_id_confirm), getConfirmKeyBinder());
        }
    }
}
