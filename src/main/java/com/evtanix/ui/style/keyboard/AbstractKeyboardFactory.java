/*
 * Turns a requested keyboard type into a keyboard instance. Subclasses supply one factory method
 * for each supported keyboard interface, and createKeyboard picks one by the exact Class object
 * passed in. A concrete class is instead built by reflection. An unmatched interface or a failed
 * construction yields null, so callers must check the result.
 */
package com.evtanix.ui.style.keyboard;

import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.IKeyboardFactory;
import com.evtanix.ui.style.keyboard.keyboard.impl.IAllSupportKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IClassicTradeKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountEditorKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IFlashOrderAmountKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.ITradeAmountKeyboard;

import unnamed.ErrorReporter;

public abstract class AbstractKeyboardFactory implements IKeyboardFactory {

    public abstract INumberKeyboard createNumberKeyboard();

    public abstract IStockSearchKeyboard createStockSearchKeyboard();

    public abstract ITradeAmountKeyboard createTradeAmountKeyboard();

    public abstract IAllSupportKeyboard createAllSupportKeyboard();

    public abstract IFlashOrderAmountKeyboard createFlashOrderAmountKeyboard();

    public abstract IFlashOrderAmountEditorKeyboard createFlashOrderAmountEditorKeyboard();

    public abstract IClassicTradeKeyboard createClassicTradeKeyboard();

    @Override
    public <T extends IHXKeyboard> T createKeyboard(Class<T> keyboardApi) {
        // Matching uses == on Class objects, so an interface that extends a listed one, such as a
        // sub-interface of INumberKeyboard, matches nothing and gets null.
        if (keyboardApi.isInterface()) {
            if (keyboardApi == IAllSupportKeyboard.class) {
                return (T) createAllSupportKeyboard();
            }
            if (keyboardApi == INumberKeyboard.class) {
                return (T) createNumberKeyboard();
            }
            if (keyboardApi == IStockSearchKeyboard.class) {
                return (T) createStockSearchKeyboard();
            }
            if (keyboardApi == ITradeAmountKeyboard.class) {
                return (T) createTradeAmountKeyboard();
            }
            if (keyboardApi == IFlashOrderAmountKeyboard.class) {
                return (T) createFlashOrderAmountKeyboard();
            }
            if (keyboardApi == IFlashOrderAmountEditorKeyboard.class) {
                return (T) createFlashOrderAmountEditorKeyboard();
            }
            if (keyboardApi == IClassicTradeKeyboard.class) {
                return (T) createClassicTradeKeyboard();
            }
        } else {
            try {
                // This needs an accessible no-argument constructor. An abstract class, a missing
                // constructor or an exception thrown by the constructor all end up in the catch
                // below.
                return keyboardApi.newInstance();
            } catch (Exception e) {
                unnamed.Logger2.logException(e);
                // The failure is logged and then reported to the caller only as null.
                return null;
            }
        }
        // Reached only for an interface that matches none of the seven checks above.
        return null;
    }
}
