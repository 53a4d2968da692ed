/*
 * Binds each keyboard interface, plus the keyboard factory and theme-holder interfaces, to one
 * implementation class in ServiceLoader. Each binding is keyed by the interface's fully qualified
 * name written as a string, and the classic implementations are the ones chosen for the factory
 * and theme holder.
 */
package unnamed;

import com.evtanix.android.inputmanager.IKeyboardFactory;
import com.evtanix.router.service.ServiceLoader;
import com.evtanix.ui.style.keyboard.ClassicKeyboardFactory;
import com.evtanix.ui.style.keyboard.impl.AllSupportKeyboard;
import com.evtanix.ui.style.keyboard.impl.ClassicThemeHolder;
import com.evtanix.ui.style.keyboard.impl.ClassicTradeKeyboard;
import com.evtanix.ui.style.keyboard.impl.NumberKeyboard;
import com.evtanix.ui.style.keyboard.impl.StockSearchKeyboard;
import com.evtanix.ui.style.keyboard.impl.TradeAmountKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IAllSupportKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IClassicTradeKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.ITradeAmountKeyboard;

/**
 * Registry class responsible for handling the registration of all keyboard implementations
 * along with their respective factory and theme classes for the ServiceLoader.
 */
public class KeyboardServiceRegistry {

    /**
     * Each put pairs an interface class, its name string, an implementation class and the flag
     * true. The name strings are written out rather than derived from the class, so moving or
     * renaming an interface also means editing its string here. KeyboardThemeHolder lives in this
     * package, which is why its key is unnamed.KeyboardThemeHolder.
     */
    public static void registerKeyboards() {
        // Number input keyboard
        ServiceLoader.put(INumberKeyboard.class, "com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard",
                NumberKeyboard.class, true);

        // Current keyboard factory (Classic)
        ServiceLoader.put(IKeyboardFactory.class, "com.evtanix.android.inputmanager.IKeyboardFactory",
                ClassicKeyboardFactory.class, true);

        // Stock search input keyboard
        ServiceLoader.put(IStockSearchKeyboard.class, "com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard",
                StockSearchKeyboard.class, true);

        // The all-support keyboard follows the same pattern; its string must stay identical to the
        // interface's qualified name.
        ServiceLoader.put(IAllSupportKeyboard.class, "com.evtanix.ui.style.keyboard.keyboard.impl.IAllSupportKeyboard",
                AllSupportKeyboard.class, true);

        // Classic trade keyboard
        ServiceLoader.put(IClassicTradeKeyboard.class, "com.evtanix.ui.style.keyboard.keyboard.impl.IClassicTradeKeyboard",
                ClassicTradeKeyboard.class, true);

        // Current keyboard theme resources
        ServiceLoader.put(KeyboardThemeHolder.class, "unnamed.KeyboardThemeHolder",
                ClassicThemeHolder.class, true);

        // Trade amount keyboard binding, registered last; the order of puts has no dependency
        // between entries.
        ServiceLoader.put(ITradeAmountKeyboard.class, "com.evtanix.ui.style.keyboard.keyboard.impl.ITradeAmountKeyboard",
                TradeAmountKeyboard.class, true);
    }
}
