// Stand-in for the Alipay SDK's JS bridge (com.alipay.sdk, served by no registry): holds the sender (a) that takes
// the bridge's messages back to the page.
package com.alipay.sdk.authjs;

public class d {

    /** Takes a message back to the page. */
    public interface Sender {
        void a(a_2 message);
    }

    public final Sender a;

    public d(Sender sender) {
        this.a = sender;
    }
}
