/*
 * Routes map event messages to one registered listener. dispatchMessage acts only on messages
 * whose what is 65289 and whose arg1 is one of the listed codes, and passes arg1 and arg2 to the
 * listener's onEvent. Code 100, any other arg1 and any other what are dropped, as is every message
 * while no listener is set.
 */
package com.baidu.platform.comapi.map.overlay;

import android.os.Message;

public class MessageDispatcher {
    public MapEventListener listener = null;

    public void reset() {
    }

    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 65289:
                switch (msg.arg1) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 101:
                    case 102:
                        if (this.listener != null) {
                            this.listener.onEvent(msg.arg1, msg.arg2);
                            return;
                        }
                        return;
                    case 100:
                    default:
                        return;
                }
            default:
                return;
        }
    }

    public void setListener(MapEventListener listener) {
        this.listener = listener;
    }

    public void clearListener(MapEventListener listener) {
        // Clears the current listener whatever argument is passed.
        this.listener = null;
    }
}
