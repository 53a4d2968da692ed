/*
 * Provides a token manager through a lazily created shared instance; getTokenString returns null
 * and onTokenInvalid does nothing.
 */
package com.evtanix.android.component;

import unnamed.TokenManagerBase;

public class QsTokenManager extends TokenManagerBase{
    public static QsTokenManager mInstance;
    
    public static QsTokenManager getInstance() {
        if (mInstance == null) {
            // The instance is created on the first getInstance call and reused afterwards.
            mInstance = new QsTokenManager();
        }
        return mInstance;
    }
    
    @Override
    public String getTokenString() {
        return null;
    }

    @Override
    public void onTokenInvalid() {

    }
    

}
