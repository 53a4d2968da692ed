/*
 * Bridges push messages that arrive over a binder interface to a client listener on a chosen
 * thread. onPushMessage runs on the calling binder thread, wraps the text and flag in a
 * PushMessage2, and posts it to the handler. MessageHandler then unpacks it and calls the wrapped
 * listener on the looper's thread.
 */
package com.torsazo.android.push.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public class PushMessageListener extends IPushListener.PushListenerStub {
  public final Handler handler;
  public final unnamed.PushMessageListener listener;

  public PushMessageListener(final unnamed.PushMessageListener listener, final Looper looper) {
    this.listener = listener;
    // Without a looper, the handler binds to the constructing thread's looper, so that thread must
    // have one.
    this.handler = looper == null ? new MessageHandler() : new MessageHandler(looper);
  }

  @Override
  public void onPushMessage(final String msg, final boolean silent) throws RemoteException {
    com.torsazo.log.LogUtil.debug("PushServiceListener", "onPushMessage: " + msg);
    final Message message = handler.obtainMessage();
    message.obj = new PushMessage2(msg, silent);
    message.sendToTarget();
  }

  /**
   * Static accessor that lets the inner handler reach the wrapped listener.
   */
  public static unnamed.PushMessageListener getListener(final PushMessageListener listener) {
    return listener.listener;
  }

  // Delivers push messages to the listener on the handler's thread.
  public class MessageHandler extends Handler {
    public MessageHandler() {
      super();
    }

    public MessageHandler(final Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(final Message msg) {
      PushMessage2 message2 = (PushMessage2)msg.obj;
      getListener(PushMessageListener.this).onPushMessage(message2.text, message2.flag);
    }
  }

  public class PushMessage2 {
    public String text;
    public boolean flag;

    public PushMessage2(final String text, final boolean flag) {
      this.text = text;
      this.flag = flag;
    }
  }
}
