/*
 * InputConnection bound to a TextView and a lifecycle owner. Calls pass through
 * HXInputConnectionProxy to a BaseInputConnection, which setInputProxy can swap for one on another
 * view. bindView stays the view the keyboard was bound to, while inputView follows the proxy view.
 * An InputProxyTextWatcher created with bindView observes the proxy's text through the given
 * processor. A lifecycle observer added in the constructor disposes the watcher and drops the
 * owner and bindView when the owner is destroyed.
 */
package com.evtanix.android.inputmanager.base;

import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evtanix.android.inputmanager.IHXInputConnection;

import unnamed.IHXInputConnectionDefaults;

public class HXBaseInputConnection extends HXInputConnectionProxy implements IHXInputConnection {
    /**
     * Both views start as the constructor's view; only inputView moves with setInputProxy.
     */
    public TextView bindView;
    public TextView inputView;
    public LifecycleOwner lifecycleOwner;
    /**
     * Created on the first setInputProxy and reused for every later proxy.
     */
    public InputProxyTextWatcher inputProxyTextWatcher;

    public HXBaseInputConnection(LifecycleOwner lifecycleOwner, TextView view, boolean fullEditor) {
        super(new BaseInputConnection(view, fullEditor));
        bindView = view;
        inputView = view;
        this.lifecycleOwner = lifecycleOwner;
        // This observer is the only cleanup path, so the owner's destroy event is what releases
        // the watcher and views.
        lifecycleOwner.getLifecycle().addObserver(new PageLifecycleObserver(this));
    }

    @Override
    public TextView getBindView() {
        return bindView;
    }

    @Override
    public TextView getInputView() {
        return inputView;
    }

    @Override
    public LifecycleOwner getBindLifecycleOwner() {
        return lifecycleOwner;
    }

    public static class PageLifecycleObserver implements LifecycleObserver{
        public HXBaseInputConnection baseInputConnection;

        public PageLifecycleObserver(HXBaseInputConnection baseInputConnection) {
            this.baseInputConnection = baseInputConnection;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(){
            // On destroy, disposes the watcher if one was made and unregisters so the cleanup runs
            // once. It then clears the owner and bindView, leaving inputView and the delegate
            // connection as they are.
            if(baseInputConnection.inputProxyTextWatcher != null) {
                baseInputConnection.inputProxyTextWatcher.dispose();
            }
            baseInputConnection.lifecycleOwner.getLifecycle().removeObserver(this);
            baseInputConnection.lifecycleOwner = null;
            baseInputConnection.bindView = null;
        }
    }

    @Override
    public void setInputProxy(TextView textView, boolean fullEditor, TextChangeProcessor textChangeProcessor) {
        // Swaps the delegate first, so later InputConnection calls act on textView.
        setConnection(new BaseInputConnection(textView, fullEditor));
        this.inputView = textView;
        // Reuse keeps the watcher tied to the bindView it was first created with.
        if(inputProxyTextWatcher == null) {
            inputProxyTextWatcher = new InputProxyTextWatcher(bindView);
        }
        inputProxyTextWatcher.observe(textView, textChangeProcessor);
    }

    @Override
    public void setInputProxyCarbonView(TextView carbonView, boolean fullEditor) {
        IHXInputConnectionDefaults.$default$setInputProxyCarbonView(this, carbonView, fullEditor);
    }

}
