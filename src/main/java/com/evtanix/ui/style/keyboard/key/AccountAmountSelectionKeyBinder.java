/*
 * On click, this key binder fills the connection's input view with the calculator's result for the
 * stored factor, replacing any existing text. If that view is an EditText, it then moves the
 * cursor to the end of the new text.
 */
package com.evtanix.ui.style.keyboard.key;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.ITradeAmountKeyboard;

import unnamed.KeyBinder;

public class AccountAmountSelectionKeyBinder implements KeyBinder {

    public ITradeAmountKeyboard.AmountCalculator amountCalculator;

    public float factor;

    public AccountAmountSelectionKeyBinder(ITradeAmountKeyboard.AmountCalculator amountCalculator, float factor) {
        this.amountCalculator = amountCalculator;
        this.factor = factor;
    }

    @Override
    public void onKeyClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
        TextView inputView = inputConnection != null ? inputConnection.getInputView() : null;
        // The calculator's result becomes text through String.valueOf, so its default string form
        // is what appears. It is computed even when there is no input view.
        CharSequence amount = String.valueOf(amountCalculator.calculate(factor));
        if (inputView != null){
            // This replaces all existing text instead of inserting at the cursor.
            inputView.setText(amount);
        }

        //将光标移到文本末尾
        if (inputView instanceof EditText){
            ((EditText) inputView).setSelection(amount.length());
        }
    }

}
