// Stand-in for the UnionPay payment plugin's card payment view state (com.unionpay.mobile.android, served by no
// registry): the order, the chosen card and the handler the view takes transaction results on.
package com.unionpay.mobile.android.pro.views;

import android.os.Handler;
import android.os.Looper;

public class r {

    public static class Order {
        /** The order information sent with a card transaction. */
        public String k;
    }

    public static class Card {
        /** The card information sent with a card transaction. */
        public String i;
    }

    private final Order order = new Order();

    private final Card card = new Card();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Order j(r view) {
        return view.order;
    }

    public static Card k(r view) {
        return view.card;
    }

    public static Handler l(r view) {
        return view.handler;
    }
}
