/*
 * Extends TradeAmountKeyboard with an amount editor: the user types or picks a money amount in
 * proxyEditText, and the keyboard turns it into a share count. Ratio keys fill the editor with a
 * fraction of accountMoney, formatted by the shared df. processTextOnChanged then converts the
 * entered money into whole multiples of unit at stockPrice. onCreateView must run before
 * getOrCreateInputConnection, since it assigns proxyEditText and the other views. accountMoney,
 * stockPrice and unit are set through setAmountCalculateLiveData and read with getValue at each
 * use, so the newest values apply on the next show, key press or text change.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.HXBaseInputConnection;
import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;
import com.evtanix.android.inputmanager.util.KeyboardAutoScroller;
import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountEditorKeyboard;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.KeyBinder;
import unnamed.KeyBinderHelper;
import unnamed.KeyboardManager;
import unnamed.NumberParser;

public class FlashOrderAmountWithEditorKeyboard extends TradeAmountKeyboard implements IFlashOrderAmountEditorKeyboard, IHXInputConnection.TextChangeProcessor {

    // 账户可购金额
    public LiveData<Double> accountMoney;
    // 股票价格
    public LiveData<Double> stockPrice;
    // 下单数量单位
    public int unit = 100;

    /**
     * Shows the usable amount and is refilled by renderUsableMoneyText each time the keyboard is
     * shown.
     */
    public TextView tvUsableAccountMoney;
    /**
     * Editor the user types into; it is handed to every input connection as its proxy, and losing
     * its focus hides the keyboard.
     */
    public EditText proxyEditText;
    /**
     * Locale.US keeps '.' as the decimal separator whatever the device locale, and the pattern
     * always gives two decimals, e.g. 1234.5 becomes 1234.50.
     */
    public static DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public View vInputMoneyExtraLayout;

    public class AccountMoneyRatioCalculator {
        private AccountMoneyRatioCalculator() {}

        /**
         * Returns 0 when accountMoney is unset, has no value yet or is not positive; otherwise it
         * returns accountMoney times ratio, e.g. 8000 at 0.25 gives 2000.
         */
        private double calculateAmount(double ratio) {
            Double accountMoney = FlashOrderAmountWithEditorKeyboard.this.accountMoney == null ? null : FlashOrderAmountWithEditorKeyboard.this.accountMoney.getValue();
            if ((accountMoney == null) || (accountMoney <= 0)) {
                return 0D;
            } else {
                return accountMoney * ratio;
            }
        }
    }

    /**
     * Key that fills the input view with a share of the available money; being static, it reaches
     * the enclosing keyboard only through the calculator it is given.
     */
    public static class AccountRatioSelectionKeyBinder implements KeyBinder {
        public double factor;

        public AccountMoneyRatioCalculator accountMoneyCalculator;

        private AccountRatioSelectionKeyBinder(AccountMoneyRatioCalculator accountMoneyCalculator, float factor) {
            this.accountMoneyCalculator = accountMoneyCalculator;
            this.factor = factor;
        }

        @Override
        public void onKeyClick(@NonNull View clickView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
            // E.g. 10000 available with factor 0.5 writes "5000.00"; with no money the text
            // becomes "0.00". Without a connection the click does nothing.
            String money = df.format(accountMoneyCalculator.calculateAmount(factor));
            if (inputConnection != null) {
                inputConnection.getInputView().setText(money);
                // 确保光标一直在最后
                if (inputConnection.getInputView() instanceof EditText) {
                    ((EditText) inputConnection.getInputView()).setSelection(money.length());
                }
            }
        }

        @Override
        public void onBindKeyView(@NonNull View view, boolean hasBind) {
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

    /**
     * Key that leaves editor mode: it hides this keyboard and moves focus back to the connection's
     * bound view.
     */
    public static class SwitchNoEditorKeyboardKeyBinder implements KeyBinder {
        private SwitchNoEditorKeyboardKeyBinder() {}

        @Override
        public void onKeyClick(@NonNull View clickView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection inputConnection) {
            keyboard.hide();
            if (inputConnection != null) {
                inputConnection.getBindView().requestFocus();
            }
        }

        @Override
        public void onBindKeyView(@NonNull View view, boolean hasBind) {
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

    /**
     * Inner instance, so calculateAmount reads this keyboard's current accountMoney; every ratio
     * binder this keyboard creates shares it.
     */
    public AccountMoneyRatioCalculator ratioCalculator = new AccountMoneyRatioCalculator();

    /**
     * The default layout holds the ll_input_money block that onCreateView looks up; a layout
     * passed to the other constructors needs the same ids.
     */
    public FlashOrderAmountWithEditorKeyboard() {
        super(R.layout.hxui_style_keyboard_flash_order_trade_amount_with_editor);
    }

    public FlashOrderAmountWithEditorKeyboard(int layoutId) {
        super(layoutId);
    }

    public FlashOrderAmountWithEditorKeyboard(View view) {
        super(view);
    }

    @Override
    public KeyBinder createAmountSelectionKeyBinder(float factor) {
        return new AccountRatioSelectionKeyBinder(ratioCalculator, factor);
    }

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View childView) {
        // 可购金额、单位和输入框不绑定按键
        if ((childView.getId() == R.id.v_unit) || (childView.getId() == R.id.et_input_used_money) || (childView.getId() == R.id.tv_account_usable_money)) {
            return null;
        } else if (childView.getId() == R.id.key_id_switch_no_editor_mode) {
            return new SwitchNoEditorKeyboardKeyBinder();
        }
        // A fresh switch binder is created on each call; all other views fall back to the parent's
        // mapping.
        return super.getKeyBinderByView(childView);
    }

    @Override
    public Float getKeyHeightFactorByView(View childView) {
        // 可购金额、单位和输入框不设置按键高度系数
        if ((childView.getId() == R.id.tv_account_usable_money) || (childView.getId() == R.id.v_unit) || (childView.getId() == R.id.et_input_used_money)) {
            return null;
        } else if (childView.getId() == R.id.key_id_switch_no_editor_mode) {
            // The switch key uses a fixed factor of 0.8 instead of the parent's value.
            return 0.8f;
        }
        return super.getKeyHeightFactorByView(childView);
    }

    private void renderUsableMoneyText(TextView tvUsableMoney, double money) {
        String m = df.format(money);
        String moneyText = "可用" + m + "元";
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(tvUsableMoney.getResources().getColor(R.color.hxui_color_38));

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(moneyText);
        // Colours only the number: the span starts after the two-character prefix and ends at 2 +
        // m.length(), e.g. "1234.50" gives 2 to 9, leaving the trailing character uncoloured.
        stringBuilder.setSpan(colorSpan, 2, 2 + m.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvUsableMoney.setText(stringBuilder);
    }

    @Override
    public IHXInputConnection getOrCreateInputConnection(LifecycleOwner lifecycleOwner, TextView connectView) {
        // Creates a new connection on every call and registers proxyEditText with this keyboard as
        // its TextChangeProcessor; proxyEditText is null until onCreateView has run.
        IHXInputConnection inputConnection = new HXBaseInputConnection(lifecycleOwner, connectView, false);
        inputConnection.setInputProxy(proxyEditText, false, this);
        return inputConnection;
    }

    @Override
    public View onCreateView(Context context) {
        View root = super.onCreateView(context);

        vInputMoneyExtraLayout = root.findViewById(R.id.ll_input_money);

        tvUsableAccountMoney = vInputMoneyExtraLayout.findViewById(R.id.tv_account_usable_money);

        proxyEditText = vInputMoneyExtraLayout.findViewById(R.id.et_input_used_money);
        // Keeps the system soft keyboard from opening for the editor.
        KeyboardManager.disableSoftInput(proxyEditText);

        SpannableStringBuilder hint = new SpannableStringBuilder("输入计划买入金额");
        // Shrinks the hint to 0.6 of the text size across its full length.
        hint.setSpan(new RelativeSizeSpan(0.6f), 0, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        proxyEditText.setHint(hint);

        // Leaving the editor hides the whole keyboard, so focus moving elsewhere ends the input
        // session.
        proxyEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hide();
            }
        });

        // 键盘显示时清空输入框、获取焦点并刷新可用金额
        new KeyboardLifeEventObserver(FlashOrderAmountWithEditorKeyboard.this) {
            @Override
            public void onShow(IHXKeyboard keyboard, TextView connectView) {
                proxyEditText.setText("");
                // Focus must be taken here so that a later loss of focus can call hide() through
                // the listener above.
                proxyEditText.requestFocus();

                double usableMoney = 0D;
                // Missing or non-positive money is shown as 0.00.
                if ((accountMoney != null) && (accountMoney.getValue() != null) && (accountMoney.getValue() > 0)) {
                    usableMoney = accountMoney.getValue();
                }
                renderUsableMoneyText(tvUsableAccountMoney, usableMoney);
            }

            @Override
            public void onHide(IHXKeyboard kVal) {

            }
        }.startObserving();

        return root;
    }

    @Override
    public void linkScrollerAndTopView(View topView, View lastDecorView) {
        KeyboardAutoScroller.link(this, topView, lastDecorView);
    }

    @Override
    public void setAmountCalculateLiveData(LiveData<Double> accountMoney, LiveData<Double> stockPrice, int unit) {
        // The LiveData objects are only stored, not observed; their values are read when needed.
        this.accountMoney = accountMoney;
        this.stockPrice = stockPrice;
        this.unit = unit;
    }

    @Override
    public CharSequence processTextOnChanged(@Nullable CharSequence originCharSequence) {
        // Missing input or a missing price gives "0" rather than null or empty text.
        if (originCharSequence == null || originCharSequence.length() == 0 || stockPrice == null || stockPrice.getValue() == null) {
            return "0";
        }
        String originText = originCharSequence.toString();
        // Text that is not a number, for example a lone ".", yields "0".
        double currentMoney = NumberParser.parseDouble(originText, 0);
        if (currentMoney <= 0) {
            return "0";
        }

        double unitPrice = stockPrice.getValue();

        // Cost of one lot, e.g. price 12.5 and unit 100 give 1250.
        double unitPriceMin = unitPrice * unit;

        // Amounts below one lot give "0", e.g. 1000 against 1250.
        if (unitPriceMin <= 0 || currentMoney < unitPriceMin) {
            return "0";
        }

        // Truncates to whole lots: 5000 / 1250 = 4 lots, giving 400 shares. A zero price or unit
        // yields "0" above.
        int availableUnit = (int) ((currentMoney / unitPriceMin));

        // The product is taken as long so unit times lots cannot overflow int; e.g. 3000 at 1250
        // per lot gives 2 lots and "200".
        long convertAmount = ((long) unit) * availableUnit;

        return String.valueOf(convertAmount);
    }
}
