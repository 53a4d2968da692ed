/*
 * A trade-amount dialog keyboard whose shortcut keys fill in a fraction of the account amount and
 * whose keys get different height factors. Each shortcut binder holds the calculator that was set
 * when it was created. setCalculator therefore rebinds the keys when the keyboard is attached.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.key.AccountAmountSelectionKeyBinder;
import com.evtanix.ui.style.keyboard.keyboard.impl.ITradeAmountKeyboard;

import unnamed.KeyBinder;

@RouterService(interfaces = ITradeAmountKeyboard.class, singleton = true)
public class TradeAmountKeyboard extends BaseHeightRenderDialogKeyboard implements ITradeAmountKeyboard{
    public Calculator calculator;

    public TradeAmountKeyboard() {
        super(R.layout.hxui_style_keyboard_trade_amount);

    }

    public TradeAmountKeyboard(int layout) {
        super(layout);
    }

    public TradeAmountKeyboard(View customView) {
        super(customView);
    }

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View target) {
        // Each fraction key maps to a fixed factor: all is 1, half is 0.5, a third is 0.3333, two
        // thirds is 0.6667 and a quarter is 0.25. Other ids use the base binding.
        if(target.getId() == R.id.key_id_all_account) {
            return createAmountSelectionKeyBinder(1f);
        } else if(target.getId() == R.id.key_id_half_account) {
            return createAmountSelectionKeyBinder(0.5f);
        } else if(target.getId() == R.id.key_id_one_third_account) {
            return createAmountSelectionKeyBinder(0.3333f);
        } else if(target.getId() == R.id.key_id_two_thirds_account) {
            return createAmountSelectionKeyBinder(0.6667f);
        } else if(target.getId() == R.id.key_id_quarter_account) {
            return createAmountSelectionKeyBinder(0.25f);
        }
        return super.getKeyBinderByView(target);
    }

    public KeyBinder createAmountSelectionKeyBinder(float limitFactor) {
        // The binder takes the calculator current at creation, which may still be null.
        return new AccountAmountSelectionKeyBinder(calculator, limitFactor);
    }

    @Override
    public Float getKeyHeightFactorByView(View target) {
        // Fraction keys are 0.8 of the normal height, backspace and confirm are 2, and every other
        // key is 1.
        if(target.getId() == R.id.key_id_all_account ||
                target.getId() == R.id.key_id_half_account ||
                target.getId() == R.id.key_id_one_third_account ||
                target.getId() == R.id.key_id_two_thirds_account ||
                target.getId() == R.id.key_id_quarter_account) {
            return 0.8f;
        } else if(target.getId() == R.id.key_id_backspace || target.getId() == R.id.key_id_confirm) {
            return 2f;
        }
        return 1f;
    }

    public Calculator getCalculator() {
        return calculator;
    }

    @Override
    public void setCalculator(Calculator calculator) {
        this.calculator = calculator;
        // Existing binders keep the old calculator, so the keys are rebound to make new binders.
        // This happens only when attached, since there are no bound keys to replace otherwise.
        if(isAttached()) {
            rebindKeys();
        }
    }
}
