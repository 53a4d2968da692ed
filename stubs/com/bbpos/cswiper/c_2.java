// Stand-in for the BBPOS CSwiper card-reader SDK's controller (com.bbpos.cswiper, served by no registry). No card
// reader is present in this build: the controller holds no state listener, so the reader tasks that ask for it
// (n) find none and do nothing.
package com.bbpos.cswiper;

public class c_2 {

    /** The reader's state listener: told when the reader stops (d, f, g) or fails (onError). */
    public interface StateChangedListener {
        void d();

        void f();

        void g();

        void onError(int errorCode, String message);
    }

    private StateChangedListener listener;

    /** The listener of the given controller; null while no reader is attached. */
    public static StateChangedListener n(c_2 controller) {
        return controller.listener;
    }
}
