/*
 * Acts as one process-wide fan-out point for login status. A lazily created instance holds a list
 * of LoginStatusListener objects. Because it is itself a LoginStatusListener, it forwards each
 * cancel, failure, success or logout callback to every registered listener, in registration order.
 */
package com.evtanix.android.component.account.hangqing;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoginStatusListener;

public class HQAccountManagerImpl implements LoginStatusListener {

    public static HQAccountManagerImpl sInstance;
    public List<LoginStatusListener> mListeners = new ArrayList<>();

    /**
     * Creates the single instance lazily, taking the class lock only while sInstance is still
     * null, and checks again inside the lock.
     */
    public static HQAccountManagerImpl getInstance(){
        if (null == sInstance) {
            synchronized (HQAccountManagerImpl.class){
                if (null == sInstance) {
                    sInstance = new HQAccountManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice, and each remove
     * call drops only its first occurrence.
     */
    public void addOnLoginStatusListener(@NonNull LoginStatusListener listener) {
        mListeners.add(listener);
    }

    public void removeOnLoginStatusListener(@NonNull LoginStatusListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onCancel() {
        for (LoginStatusListener listener : mListeners) {
            listener.onCancel();
        }
    }

    @Override
    public void onLoginFailed(@NonNull String s) {
        for (LoginStatusListener listener : mListeners) {
            listener.onLoginFailed(s);
        }
    }

    @Override
    public void onLoginSuccess() {
        for (LoginStatusListener listener : mListeners) {
            listener.onLoginSuccess();
        }
    }

    @Override
    public void onLogout() {
        for (LoginStatusListener listener : mListeners) {
            listener.onLogout();
        }
    }

}
