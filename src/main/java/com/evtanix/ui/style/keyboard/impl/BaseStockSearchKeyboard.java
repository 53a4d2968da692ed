/*
 * Base for stock-search keyboards built from view stubs. The final onCreateView inflates the
 * content, hands the extra header stub, then the letter stub, then the number stub to subclass
 * init methods, and calls onViewCreated once all are done. Subclasses fill in those pieces but
 * cannot change the sequence.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.keyboard.SimpleDialogKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard;

public abstract class BaseStockSearchKeyboard extends SimpleDialogKeyboard
        implements IStockSearchKeyboard {

    /**
     * The default layout must contain vs_extra_layout and both keyboard stubs.
     */
    public BaseStockSearchKeyboard() {
        super(R.layout.hxui_style_keyboard_stock_search);
    }

    public BaseStockSearchKeyboard(int layoutResId) {
        super(layoutResId);
    }

    public BaseStockSearchKeyboard(View contentView) {
        super(contentView);
    }

    public abstract void initExtraHeaderViews(View rootView, ViewStub extraVS);

    public abstract void initABCKeyboard(View rootView, ViewStub abcVS);

    public abstract void initNumberKeyboard(View rootView, ViewStub numberSV);

    public abstract void onViewCreated(Context context);

    @Override
    public final View onCreateView(Context context) {
        View contentView = super.onCreateView(context);
        // The header stub comes first, before either keyboard page exists.
        initExtraHeaderViews(contentView, contentView.findViewById(R.id.vs_extra_layout));
        initABCKeyboard(contentView, contentView.findViewById(R.id.vs_layout_keyboard_abc));
        initNumberKeyboard(contentView, contentView.findViewById(R.id.vs_layout_keyboard_123));

        // Runs after every init, so subclasses can rely on all three parts being in place here.
        onViewCreated(contentView.getContext());
        return contentView;
    }
}
