// Stand-in for the UnionPay statistics agent's log switch (com.unionpay.sdk, served by no registry): notes in the
// Android log that the agent was called.
package com.unionpay.sdk;

import android.util.Log;

public final class q_2 {

    private q_2() {
    }

    public static void a() {
        Log.d("UPAgent", "agent called");
    }
}
