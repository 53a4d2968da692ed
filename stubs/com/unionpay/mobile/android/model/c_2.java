// Stand-in for the UnionPay payment plugin's card-application entry (com.unionpay.mobile.android, served by no
// registry): one application found on a card or secure element. No card is present in this build, so none is made.
package com.unionpay.mobile.android.model;

public class c_2 {
}
