/*
 * Provides a text field on which long press shows no copy, paste or selection menu, and which
 * offers no suggestions. Both constructors run init, which turns off long click and installs one
 * callback that refuses every action mode.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 不弹出复制、粘贴等长按菜单的输入框，内容只能通过键盘输入
 */
public class NullMenuEditText extends EditText {

    public NullMenuEditText(Context context) {
        super(context);
        init();
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLongClickable(false);
        // Returning false from onCreateActionMode cancels the action mode before it starts, so
        // selecting text brings up no menu.
        ActionMode.Callback nullMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(nullMenu);
        // The insertion callback drives the menu on the cursor handle and only exists from API 23
        // (M), so older versions get just the selection callback.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(nullMenu);
        }
    }

    /**
     * Returning false keeps the input method from offering text suggestions for this field.
     */
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }
}
