/*
 * Fans each key event out to a list of child decorators and then to its own base behaviour, so
 * several decorators act on one key as a single decorator. Children run in the order they were
 * added, and the base call always comes last.
 */
package com.evtanix.ui.style.keyboard.deracotor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.base.HXBaseKeyDecorator;

import java.util.LinkedList;
import java.util.List;

public class CombineKeyDecorator extends HXBaseKeyDecorator {

    /**
     * Public and mutable; addDecorator appends, so insertion order is the order children see each
     * event.
     */
    public final List<HXBaseKeyDecorator> decorators = new LinkedList<>();

    @Override
    public void onBindKeyView(View keyView, boolean upperState) {
        for (HXBaseKeyDecorator decorator : decorators) {
            decorator.onBindKeyView(keyView, upperState);
        }
        // The base runs after every child, so anything it sets on the view can override what
        // children did.
        super.onBindKeyView(keyView, upperState);
    }

    @Override
    public void onKeyClick(
            View keyView, IHXKeyboard boundKeyboard, IHXInputConnection inputConnection) {
        for (HXBaseKeyDecorator decorator : decorators) {
            decorator.onKeyClick(keyView, boundKeyboard, inputConnection);
        }
        super.onKeyClick(keyView, boundKeyboard, inputConnection);
    }

    @Override
    public boolean onKeyLongClick(
            @NonNull View keyView,
            @NonNull IHXKeyboard boundKeyboard,
            @Nullable IHXInputConnection inputConnection) {
        for (HXBaseKeyDecorator decorator : decorators) {
            // The children's return values are ignored; only the base result decides whether the
            // long click is consumed.
            decorator.onKeyLongClick(keyView, boundKeyboard, inputConnection);
        }
        return super.onKeyLongClick(keyView, boundKeyboard, inputConnection);
    }

    @Override
    public CombineKeyDecorator addDecorator(HXBaseKeyDecorator decorator) {
        decorators.add(decorator);
        return this;
    }
}
