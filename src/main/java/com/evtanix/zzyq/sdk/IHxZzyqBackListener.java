package com.evtanix.zzyq.sdk;

/** Told when the host app hands control back to the SDK after {@link IHxZzyqCallBack#jumpThirdPage}. */
public interface IHxZzyqBackListener {

    void returnApp();
}
