/*
 * Key binder for a stock search keyboard. Only the confirm action is specific to this class:
 * onKeyClick hands the key view, keyboard and input connection to the StockSearch. Decorating,
 * binding and long-click use the shared static bodies in IKeyBinderDefaults, with this instance
 * passed as the binder.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.StockSearch;
import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

public final class StockSearchKeyListener implements KeyBinder {
    private final StockSearch stockSearch;

    /**
     * The StockSearch must be non-null, otherwise the first key click throws.
     */
    public StockSearchKeyListener(StockSearch stockSearch) {
        this.stockSearch = stockSearch;
    }

    @Override
    public HXBaseKeyDecorator addDecorator(HXBaseKeyDecorator decorator) {
        // The defaults take this listener explicitly, because the default bodies live in
        // IKeyBinderDefaults.
        return IKeyBinderDefaults.addDecorator(this, decorator);
    }

    /**
     * Binding behavior is entirely the shared default; nothing here depends on stockSearch.
     */
    @Override
    public void onBindKeyView(@NonNull View bindView, boolean isUpdate) {
        IKeyBinderDefaults.onBindKeyView(this, bindView, isUpdate);
    }

    /**
     * Returns whatever the default decides, so long presses are not routed to the search.
     */
    @Override
    public boolean onKeyLongClick(@NonNull View keyView, @NonNull IHXKeyboard keyboard, @Nullable IHXInputConnection connection) {
        return IKeyBinderDefaults.onKeyLongClick(this, keyView, keyboard, connection);
    }

    /**
     * Every click goes to onConfirmKey, whichever key was pressed.
     */
    @Override
    public final void onKeyClick(View keyView, IHXKeyboard keyboard, IHXInputConnection connection) {
        stockSearch.onConfirmKey(keyView, keyboard, connection);
    }
}
