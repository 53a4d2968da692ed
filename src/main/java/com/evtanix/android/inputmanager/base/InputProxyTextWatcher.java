/*
 * Mirrors text typed into a proxy TextView onto a target TextView. observe attaches this watcher
 * to the proxy; each change is passed through a TextChangeProcessor and written to the target,
 * with the cursor moved to the end when the target is an EditText. The target is held weakly, and
 * dispose detaches the watcher from the proxy.
 */
package com.evtanix.android.inputmanager.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.inputmanager.IHXInputConnection;

import java.lang.ref.WeakReference;

public class InputProxyTextWatcher implements TextWatcher {

    /**
     * 需要proxy的输入框
     */
    public WeakReference<TextView> targetTextViewRef;
    /**
     * proxy的输入框
     */
    public TextView proxyTextView;
    public IHXInputConnection.TextChangeProcessor inputTextProcessor;

    public InputProxyTextWatcher(TextView target) {
        this.targetTextViewRef = new WeakReference<>(target);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void dispose() {
        if (proxyTextView != null) {
            proxyTextView.removeTextChangedListener(this);
            proxyTextView = null;
            inputTextProcessor = null;
        }
    }

    public void observe(TextView proxyTextView, IHXInputConnection.TextChangeProcessor inputTextProcessor) {
        // Observing the same proxy again only swaps the processor, which avoids a second
        // registration that would write each change twice.
        if (this.proxyTextView != proxyTextView) {
            dispose();
            this.proxyTextView = proxyTextView;
            this.proxyTextView.addTextChangedListener(this);
        }
        this.inputTextProcessor = inputTextProcessor;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView target = targetTextViewRef.get();
        if (target != null) {
            CharSequence text = inputTextProcessor.processTextOnChanged(s);
            // setText replaces the whole target text on every change, so the target matches the
            // processed proxy text; for example, a processed "abc" leaves the cursor at 3.
            target.setText(text);
            if (target instanceof EditText) {
                ((EditText) target).setSelection(text.length());
            }
        }
    }
}
