/*
 * Supplies the classic-style keyboard set. Each create method builds a new keyboard around a
 * layout resource chosen for that kind, and getThemeResId reports the classic theme style. The
 * router registers the factory as the singleton IKeyboardFactory, but the keyboards it hands out
 * are new objects on every call, so any caching is up to the caller.
 */
package com.evtanix.ui.style.keyboard;

import com.evtanix.android.inputmanager.IKeyboardFactory;
import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.impl.AllSupportKeyboard;
import com.evtanix.ui.style.keyboard.impl.ClassicTradeKeyboard;
import com.evtanix.ui.style.keyboard.impl.FlashOrderAmountKeyboard;
import com.evtanix.ui.style.keyboard.impl.FlashOrderAmountWithEditorKeyboard;
import com.evtanix.ui.style.keyboard.impl.NumberKeyboard;
import com.evtanix.ui.style.keyboard.impl.StockSearchKeyboard;
import com.evtanix.ui.style.keyboard.impl.TradeAmountKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IAllSupportKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IClassicTradeKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountEditorKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.ITradeAmountKeyboard;

/**
 * The router gives out one shared instance of this factory for IKeyboardFactory lookups.
 */
@RouterService(interfaces = IKeyboardFactory.class, singleton = true)
public class ClassicKeyboardFactory extends AbstractKeyboardFactory {

    @Override
    public INumberKeyboard createNumberKeyboard() {
        // Reached through createKeyboard(INumberKeyboard.class); each call allocates a fresh
        // keyboard and layout binding.
        return new NumberKeyboard(R.layout.hxui_style_keyboard_123);
    }

    @Override
    public IStockSearchKeyboard createStockSearchKeyboard() {
        return new StockSearchKeyboard(R.layout.hxui_style_keyboard_stock_search);
    }

    @Override
    public ITradeAmountKeyboard createTradeAmountKeyboard() {
        return new TradeAmountKeyboard(R.layout.hxui_style_keyboard_trade_amount);
    }

    @Override
    public IAllSupportKeyboard createAllSupportKeyboard() {
        // This passes the same layout that the no-argument constructor of BaseAllSupportKeyboard
        // uses by default.
        return new AllSupportKeyboard(R.layout.hxui_style_keyboard_all_support);
    }

    @Override
    public IFlashOrderAmountKeyboard createFlashOrderAmountKeyboard() {
        return new FlashOrderAmountKeyboard(R.layout.hxui_style_keyboard_flash_order_trade_amount);
    }

    @Override
    public IFlashOrderAmountEditorKeyboard createFlashOrderAmountEditorKeyboard() {
        // The editor variant has its own layout, separate from the plain flash-order amount layout
        // above.
        return new FlashOrderAmountWithEditorKeyboard(
                R.layout.hxui_style_keyboard_flash_order_trade_amount_with_editor);
    }

    @Override
    public IClassicTradeKeyboard createClassicTradeKeyboard() {
        // Although ClassicTradeKeyboard is also router-registered, this path builds it directly
        // with the classic layout.
        return new ClassicTradeKeyboard(R.layout.hxui_style_keyboard_classic);
    }

    /**
     * Same style resource as ClassicThemeHolder returns; the two must be changed together to stay
     * in step.
     */
    @Override
    public int getThemeResId() {
        return R.style.HXKeyboard_ClassicStyle;
    }
}
