// Stand-in for the Samsung Accessory SDK (com.samsung.android.sdk, served by no registry). The accessory framework is
// a service of Samsung devices that this build does not reach: the agent service runs, but no peer is found and no connection is made.
package com.samsung.android.sdk.accessory;

import android.app.Service;

public abstract class SAAgent extends Service {

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        super();
    }

    protected abstract void onServiceConnectionResponse(SASocket socket, int result);

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected void onError(String errorMessage, int errorCode) {
    }
}
